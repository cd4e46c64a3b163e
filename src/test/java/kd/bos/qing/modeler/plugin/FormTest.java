package kd.bos.qing.modeler.plugin;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import org.junit.Before;

import kd.bos.form.FormShell;
import kd.bos.form.FormView;

/**
 * Opens the forms through the host stand-in's shell, as a user would, and reads what it prints.
 */
public abstract class FormTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void startHost() throws UnsupportedEncodingException {
		FormView.forms.clear();
		FormView.out = new PrintStream(printed, true, "UTF-8");
	}

	/** Runs the shell's commands and gives what they printed. */
	protected String run(String... commands) throws UnsupportedEncodingException {
		printed.reset();
		for (String command : commands) {
			FormShell.execute(command);
		}
		return printed.toString("UTF-8");
	}

	protected static FormView top() {
		return FormView.forms.peek();
	}
}
