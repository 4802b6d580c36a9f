// Stand-in for the handset: its mail event listener, written from the suite's callers.
package com.kddi.matiuke;

public interface EMailEventListener {
	void emailSignaled();

	void emailReceived(EMailEvent emailEvent);
}
