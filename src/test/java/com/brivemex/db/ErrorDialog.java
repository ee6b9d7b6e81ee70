package com.brivemex.db;

import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs a call that shows one modal error dialog, reads that dialog and closes it
 * @param title - Title of the dialog that was shown
 * @param message - Message of the dialog that was shown
 * @param result - What the call returned once the dialog was closed
 */
record ErrorDialog(String title, String message, Object result) {
	/**
	 * Run the call on its own thread, wait for its dialog, read and close it, then take the result
	 * @param call - Call that is expected to show an error dialog
	 * @return ErrorDialog - Title and message of the dialog, and the call's return value
	 * @throws Exception
	 */
	static ErrorDialog of(Callable<?> call) throws Exception {
		FutureTask<?> task = new FutureTask<>(call);
		// The call runs on its own thread because its modal dialog blocks the calling thread until
		// the dialog is closed.
		new Thread(task).start();
		// One 30 second limit covers both finding the dialog and waiting for the call to return.
		long deadline = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < deadline) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					JDialog dialog = (JDialog) window;
					// Only dialogs built by JOptionPane are expected; any other shown JDialog
					// fails here with a ClassCastException.
					JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
					String message = String.valueOf(pane.getMessage());
					// Shown off the event thread, the dialog may be hidden before its modal loop starts,
					// so it is hidden again until the call returns
					while (!task.isDone() && System.currentTimeMillis() < deadline) {
						SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
						Thread.sleep(20);
					}
					return new ErrorDialog(dialog.getTitle(), message, task.get(30, TimeUnit.SECONDS));
				}
			}
			Thread.sleep(20);
		}
		// A zero timeout throws TimeoutException when the call is still running.
		throw new AssertionError("No dialog was shown; the call returned " + task.get(0, TimeUnit.SECONDS));
	}
}
