/*
 * Serializable SMS with an optional number and text, and an enabled flag that starts true.
 */
package org.talratix.octo.profile;

import java.io.Serializable;

//class representing a SMS message
public class SmsMessage implements Serializable {

	private Long phoneNumber;
	private String message;
	private boolean enabled = true;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Long getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(Long phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public String toString() {
		// The ternary wraps only phoneNumber + ": ", so a number 42 with message "hi" prints "42:
		// hi". A null number gives "phone number: " followed by the message, or "my message" when
		// that is also null.
		String ret = (phoneNumber == null) ? "phone number: " : phoneNumber
				+ ": ";
		ret = (message == null) ? ret + "my message" : ret + message;
		return ret;
	}

}
