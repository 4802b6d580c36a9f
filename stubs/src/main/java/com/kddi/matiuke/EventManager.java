// Stand-in for the handset: its one event manager, which keeps the mail listener.
package com.kddi.matiuke;

public class EventManager {
	private static final EventManager manager = new EventManager();
	private EMailEventListener emailListener;

	public static EventManager getEventManager() {
		return manager;
	}

	public void setEMailEventListener(EMailEventListener listener) {
		emailListener = listener;
	}

	/** The handset's side: a mail has arrived. */
	public void signalEMail() {
		if (emailListener != null) {
			emailListener.emailSignaled();
		}
	}
}
