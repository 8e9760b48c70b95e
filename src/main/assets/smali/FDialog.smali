# The start-up dialog ToDialog writes: ToDialog fills in the title, message, times, save key and each
# button's name ("null" for none) and action (finish, openurl, joinqq; anything else does nothing).
.class public LValdeRo/FSmali/FDialog;
.super Ljava/lang/Object;
.implements Landroid/content/DialogInterface$OnClickListener;

.field private activity:Landroid/app/Activity;

.field private listener:Ljava/lang/String;

.method public constructor <init>(Landroid/app/Activity;Ljava/lang/String;)V
    .registers 3
    invoke-direct {p0}, Ljava/lang/Object;-><init>()V
    iput-object p1, p0, LValdeRo/FSmali/FDialog;->activity:Landroid/app/Activity;
    iput-object p2, p0, LValdeRo/FSmali/FDialog;->listener:Ljava/lang/String;
    return-void
.end method

.method public static show(Landroid/app/Activity;)V
    .registers 7
    const-string v0, "FDialog"
    const/4 v1, 0x0
    invoke-virtual {p0, v0, v1}, Landroid/app/Activity;->getSharedPreferences(Ljava/lang/String;I)Landroid/content/SharedPreferences;
    move-result-object v0
    const-string v2, "保存键"
    invoke-interface {v0, v2, v1}, Landroid/content/SharedPreferences;->getInt(Ljava/lang/String;I)I
    move-result v1
    const v3, 显示次数
    if-ge v1, v3, :end
    add-int/lit8 v1, v1, 0x1
    invoke-interface {v0}, Landroid/content/SharedPreferences;->edit()Landroid/content/SharedPreferences$Editor;
    move-result-object v0
    invoke-interface {v0, v2, v1}, Landroid/content/SharedPreferences$Editor;->putInt(Ljava/lang/String;I)Landroid/content/SharedPreferences$Editor;
    move-result-object v0
    invoke-interface {v0}, Landroid/content/SharedPreferences$Editor;->commit()Z

    new-instance v0, Landroid/app/AlertDialog$Builder;
    invoke-direct {v0, p0}, Landroid/app/AlertDialog$Builder;-><init>(Landroid/content/Context;)V
    const-string v1, "标题"
    invoke-virtual {v0, v1}, Landroid/app/AlertDialog$Builder;->setTitle(Ljava/lang/CharSequence;)Landroid/app/AlertDialog$Builder;
    const-string v1, "信息"
    invoke-virtual {v0, v1}, Landroid/app/AlertDialog$Builder;->setMessage(Ljava/lang/CharSequence;)Landroid/app/AlertDialog$Builder;
    const-string v4, "null"

    const-string v1, "按钮1name"
    invoke-virtual {v4, v1}, Ljava/lang/String;->equals(Ljava/lang/Object;)Z
    move-result v2
    if-nez v2, :button2
    new-instance v2, LValdeRo/FSmali/FDialog;
    const-string v3, "按钮1listener"
    invoke-direct {v2, p0, v3}, LValdeRo/FSmali/FDialog;-><init>(Landroid/app/Activity;Ljava/lang/String;)V
    invoke-virtual {v0, v1, v2}, Landroid/app/AlertDialog$Builder;->setPositiveButton(Ljava/lang/CharSequence;Landroid/content/DialogInterface$OnClickListener;)Landroid/app/AlertDialog$Builder;

    :button2
    const-string v1, "按钮2name"
    invoke-virtual {v4, v1}, Ljava/lang/String;->equals(Ljava/lang/Object;)Z
    move-result v2
    if-nez v2, :show
    new-instance v2, LValdeRo/FSmali/FDialog;
    const-string v3, "按钮2listener"
    invoke-direct {v2, p0, v3}, LValdeRo/FSmali/FDialog;-><init>(Landroid/app/Activity;Ljava/lang/String;)V
    invoke-virtual {v0, v1, v2}, Landroid/app/AlertDialog$Builder;->setNegativeButton(Ljava/lang/CharSequence;Landroid/content/DialogInterface$OnClickListener;)Landroid/app/AlertDialog$Builder;

    :show
    invoke-virtual {v0}, Landroid/app/AlertDialog$Builder;->show()Landroid/app/AlertDialog;

    :end
    return-void
.end method

.method public onClick(Landroid/content/DialogInterface;I)V
    .registers 6
    iget-object v0, p0, LValdeRo/FSmali/FDialog;->listener:Ljava/lang/String;
    iget-object v1, p0, LValdeRo/FSmali/FDialog;->activity:Landroid/app/Activity;

    const-string v2, "finish"
    invoke-virtual {v2, v0}, Ljava/lang/String;->equals(Ljava/lang/Object;)Z
    move-result v2
    if-eqz v2, :openurl
    invoke-virtual {v1}, Landroid/app/Activity;->finish()V
    return-void

    :openurl
    const-string v2, "openurl"
    invoke-virtual {v2, v0}, Ljava/lang/String;->equals(Ljava/lang/Object;)Z
    move-result v2
    if-eqz v2, :joinqq
    invoke-static {v1}, LValdeRo/FSmali/FDialog$OpenUrl;->open(Landroid/app/Activity;)V
    return-void

    :joinqq
    const-string v2, "joinqq"
    invoke-virtual {v2, v0}, Ljava/lang/String;->equals(Ljava/lang/Object;)Z
    move-result v2
    if-eqz v2, :none
    invoke-static {v1}, LValdeRo/FSmali/FDialog$JoinQQ;->join(Landroid/app/Activity;)V

    :none
    return-void
.end method
