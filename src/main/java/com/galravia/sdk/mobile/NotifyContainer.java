/*
 * The local notifications Unity sends as {"notifies":[...]}.
 */
package com.galravia.sdk.mobile;

import java.util.List;

public class NotifyContainer {
	public List<Notify> notifies;
}
