/*
 * Handles a click for a CustomDialogReminder: when its action is "SMS" it builds an SmsMessage
 * from the reminder's subject and message and sends it through a ProfileApplier, and for any
 * action it then closes the reminder.
 */
package org.talratix.octo.gui;

import android.view.View;

import org.talratix.octo.profile.SmsMessage;
import org.talratix.octo.utils.OctoLog;
import org.talratix.octo.utils.ProfileApplier;

class SendSmsClickListener implements View.OnClickListener {
    
    final CustomDialogReminder reminder;
    
    SendSmsClickListener(CustomDialogReminder reminder) {
        this.reminder = reminder;
    }
    
    @Override
    public void onClick(View v) {
        try {
            if( "SMS".equals(reminder.action) ) {
                SmsMessage sms = new SmsMessage();
                // The subject must be all digits; otherwise parseLong throws, the catch logs it
                // and finish is skipped, so the reminder stays open.
                sms.setPhoneNumber(Long.parseLong(reminder.subject));
                sms.setMessage(reminder.message);
                ProfileApplier applier = new ProfileApplier(reminder);
                applier.sendTextMessage(sms);
            }
            reminder.finish();
        } catch (Exception e) {
            OctoLog.error("OctoLogTag", "Couldn't send text message.", e);
        }
    }
    
}
