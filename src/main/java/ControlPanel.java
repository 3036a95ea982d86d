// The score table in a frame titled with its title.
public class ControlPanel extends TitledPanel {

    public ControlPanel(Config config) {
        super(config.title, 2);
        add(config);
    }
}
