import java.awt.Button;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The Reset score button; it sends its listener an event with id -3.
public class ButtonPanel extends Panel implements ActionListener {
    private ActionListener listener;

    public ButtonPanel(ActionListener listener) {
        this.listener = listener;
        Button reset = new Button("Reset score");
        reset.addActionListener(this);
        add(reset);
    }

    public void actionPerformed(ActionEvent event) {
        listener.actionPerformed(new ActionEvent(this, -3, event.getActionCommand()));
    }
}
