package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.push.er;
import com.xiaomi.push.service.ao;

final class MiPushClientCallback extends ao.a_2 {
    final /* synthetic */ Context val$context;

    MiPushClientCallback(int jobType, String jobAction, Context context) {
        // Context is set before the superclass constructor runs, so it is available if that
        // constructor calls overridable methods.
        this.val$context = context;
        super(jobType, jobAction);
    }

    @Override
    protected void onCallback() {
        er.a_7(this.val$context);
    }
}
