// Stand-in for the handset: a received mail; the suite reads none of its members.
package com.kddi.matiuke;

public class EMailEvent {
}
