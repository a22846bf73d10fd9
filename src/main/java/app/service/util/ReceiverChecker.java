/*
 * Reports whether any installed broadcast receiver matches the intent, by querying the package
 * manager.
 */
package app.service.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ReceiverChecker {

    public static boolean hasReceiver(Context context, Intent intent) {

        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers (
                intent,
                0
        );

        // A null or empty result counts as no receiver.
        return receivers != null && receivers.size() > 0;

    }

}
