// Smali for prettify: comments, strings, directives, types, registers, labels and numbers.
PR.registerLangHandler(PR.createSimpleLexer([
	["pln",/^[\t\n\r \xa0]+/,null,"\t\n\r \xa0"],
	["com",/^#[^\r\n]*/,null,"#"],
	["str",/^"(?:[^"\\\r\n]|\\.)*(?:"|$)/,null,"\""]
],[
	["kwd",/^\.[a-z][\w-]*/],
	["typ",/^\[*L[^;\s\xa0]+;/],
	["lit",/^[vp]\d+\b/],
	["tag",/^:[\w$]+/],
	["lit",/^-?(?:0x[\da-f]+|\d+)[lst]?\b/i],
	["pln",/^[\w$<>\/-]+/],
	["pun",/^[^\w\t\n\r \xa0"#]+/]
]),["smali"]);
