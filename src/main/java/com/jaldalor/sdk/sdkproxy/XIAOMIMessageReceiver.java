/*
 * Receives Mi push command results and keeps the registration id from a successful "register"
 * command in a static field. Other code, such as the login flow, can then read it through
 * getRegisterId without holding this receiver. Both callbacks apply the same check: a "register"
 * command with result code 0 stores the first command argument, and any other result is only
 * logged.
 */
package com.jaldalor.sdk.sdkproxy;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XIAOMIMessageReceiver extends PushMessageReceiver {
   private String mRegId;
   /**
    * Static so the value outlives the receiver instance. It stays null until a successful
    * registration arrives.
    */
   private static String registerId;


    public static String getRegisterId() {
        return registerId;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v("XIAOMIMessageReceiver", "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // For a register command the first argument is taken as the id. If the argument list is
        // null or empty, this is null, and on success that null is what gets stored.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                registerId =mRegId;
                Log.d("XIAOMIMessageReceiver", "Register push success,"+ registerId);
            }  else {
                Log.d("XIAOMIMessageReceiver", "Register push fail");

            }
        }else {

            Log.d("XIAOMIMessageReceiver", "Register push fail"+message.getReason());

        }

    }


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d("XIAOMIMessageReceiver", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                registerId =mRegId;
                Log.d("XIAOMIMessageReceiver", "Register push success，"+ registerId);
            }  else {
                Log.d("XIAOMIMessageReceiver", "Register push fail");

            }
        }else {

            Log.d("XIAOMIMessageReceiver", "Register push fail"+message.getReason());
        }

    }



}
