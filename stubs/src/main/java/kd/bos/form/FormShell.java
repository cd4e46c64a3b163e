/*
 * Stand-in for the host form platform: the program's start. It reads commands from standard
 * input, one a line, and acts on the top-most open form:
 *   open FORMID [name=value ...]   set KEY VALUE   click KEY   event NAME [ARGS]
 */
package kd.bos.form;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class FormShell {

	public static void main(String[] args) throws IOException {
		FormView.out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			execute(line.trim());
		}
	}

	public static void execute(String line) {
		String[] words = line.split("\\s+", 3);
		String rest = words.length > 2 ? words[2] : "";
		FormView top = FormView.forms.peek();
		if (line.isEmpty()) {
			return;
		} else if (words.length < 2) {
			FormView.show("unknown command: " + line);
		} else if ("open".equals(words[0])) {
			FormShowParameter parameter = new FormShowParameter();
			parameter.setFormId(words[1]);
			for (String pair : rest.split("\\s+")) {
				String[] nameValue = pair.split("=", 2);
				if (nameValue.length == 2) {
					parameter.setCustomParam(nameValue[0], nameValue[1]);
				}
			}
			FormView.open(parameter, top);
		} else if (top == null) {
			FormView.show("no form is open");
		} else if ("set".equals(words[0])) {
			top.set(words[1], rest);
		} else if ("click".equals(words[0])) {
			top.click(words[1]);
		} else if ("event".equals(words[0])) {
			top.customEvent(words[1], rest);
		} else {
			FormView.show("unknown command: " + line);
		}
	}
}
