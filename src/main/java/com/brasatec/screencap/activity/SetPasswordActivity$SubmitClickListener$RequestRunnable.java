package com.brasatec.screencap.activity;

import com.screencap.core.proto.ModifyPasswordRequest;
import com.screencap.core.util.AppHelper;
import com.brasatec.screencap.app.CapApp;

import java.util.zip.CRC32;

import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.l11lIIll111II_2;
import l1I1lIlllIll1.I1I11lI11llI.l1I1lIlllIll1.lIl1I11lIIl11;

public class SetPasswordActivity$SubmitClickListener$RequestRunnable implements Runnable {
    public final SetPasswordActivity$SubmitClickListener listener;
    public final String newPassword;
    public final int themeColor;
    public SetPasswordActivity$SubmitClickListener$RequestRunnable(SetPasswordActivity$SubmitClickListener listener, String password, int themeColor) {
        super();
        this.listener = listener;
        this.newPassword = password;
        this.themeColor = themeColor;
    }

    @Override
    public void run() {
        lIl1I11lIIl11.IIlIIIII1_2 builder = (ModifyPasswordRequest.Builder) ModifyPasswordRequest.DEFAULT_INSTANCE.l1I1lIlllIll1();
        //每次写字段前先复制builder里的消息，再置位并赋值
        int accountId = CapApp.accountId;
        builder.l1llI1lIll1();
        ModifyPasswordRequest message = (ModifyPasswordRequest) builder.l1I1lIlllIll1_4;
        message.bitField0_ |= 1;
        message.accountId_ = accountId;
        int uid = CapApp.uid;
        builder.l1llI1lIll1();
        message = (ModifyPasswordRequest) builder.l1I1lIlllIll1_4;
        message.bitField0_ |= 2;
        message.uid_ = uid;
        CRC32 crc32 = new CRC32();
        crc32.update(this.newPassword.getBytes());
        int passwordCrc = (int) crc32.getValue();
        builder.l1llI1lIll1();
        message = (ModifyPasswordRequest) builder.l1I1lIlllIll1_4;
        message.bitField0_ |= 4;
        message.passwordCrc_ = passwordCrc;
        l11lIIll111II_2 request = (ModifyPasswordRequest) builder.lII11I11();
        byte[] responseBytes = AppHelper.postBytes(CapApp.getInstance(), "https://203.0.113.10:2761/modifyPwd", request.lII11I11());
        this.listener.activity.runOnUiThread(new SetPasswordActivity$SubmitClickListener$RequestRunnable$ResultRunnable(this, responseBytes));
    }
}
