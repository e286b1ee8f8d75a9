package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.push.er;
import com.xiaomi.push.service.ao;

final class MiPushClientCallback extends ao.a_2 {
    final Context context;

    MiPushClientCallback(int jobType, String jobAction, Context context) {
        // Context is set after the superclass constructor runs, so it is not yet available if
        // that constructor calls overridable methods.
        super(jobType, jobAction);
        this.context = context;
    }

    @Override
    protected void onCallback() {
        er.a_7(this.context);
    }
}
