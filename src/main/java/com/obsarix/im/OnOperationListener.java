package com.obsarix.im;

/**
 * What the user does in a MessageInputToolBox.
 */
public interface OnOperationListener {

	/** index is the position of the FunctionItem in the list given to setFunctionData. */
	void selectedFuncation(int index);

	void selectedFace(String content);

	void send(String content);

	/** The text field got the focus (the keyboard comes up). */
	void onFocusByInputToolBox();
}
