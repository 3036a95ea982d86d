/*
 * Builds a modal dialog with the message in the centre and an OK button below it. pack sizes the
 * dialog to fit, and the OK button disposes it, which releases a caller blocked on showing it.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// A modal message with an OK button.
public class MessageDialog extends Dialog implements ActionListener {

    public MessageDialog(Frame owner, String title, String message) {
        super(owner, title, true);
        add("Center", new Label(message));
        Panel buttons = new Panel(new FlowLayout());
        Button ok = new Button("OK");
        ok.addActionListener(this);
        buttons.add(ok);
        add("South", buttons);
        pack();
    }

    public void actionPerformed(ActionEvent event) {
        dispose();
    }

    // The nearest enclosing Frame, or null.
    public static Frame findFrame(Component component) {
        // Walks up the parent chain; casting a null result gives null when there is no Frame,
        // which still suits the owner argument.
        while (component != null && !(component instanceof Frame)) {
            component = component.getParent();
        }
        return (Frame) component;
    }
}
