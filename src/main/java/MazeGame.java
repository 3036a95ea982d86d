/*
 * A coordinate-entry path game that runs as an applet or, through main, inside an AppFrame window.
 * The player types x and y values and presses the Go button or Enter, and PathBoard judges the
 * move, while GraphCanvas draws obstacles, start, end and path. Config keeps four counters, and an
 * optional Tracker is told the outcome. init must load the parameter table before Launcher.setup,
 * and buildLayout then builds every widget and the board. After that, button, choice and checkbox
 * events reset or advance the shared board, guarded by the finished flag.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

public class MazeGame extends Applet implements KeyListener, ActionListener, ItemListener, PlotSurface {

    /**
     * Static, so a table loaded by main is reused by init instead of being loaded again;
     * getParameter answers every non-native name from it.
     */
    private static Hashtable parameterTable;
    int mode = 0;
    PathBoard mazeBoard;
    GraphCanvas mazeView;
    NumberField xField;
    NumberField yField;
    TextLabel statusDisplay;
    Button applyButton;
    Button resetButton;
    Choice obstacleChoice;
    Label obstaclesLabel;
    /**
     * Passed to PathBoard at construction: 10 for variant 4, whose canvas spans -11 to 11, and 0
     * otherwise, whose canvas spans -1 to 21.
     */
    int offset = 0;
    /**
     * Read from the parameter named by labels[2]; only the value 4 selects the centred canvas and
     * its own range message.
     */
    int variant = 1;
    Checkbox randomStartCheckbox;
    Checkbox cornerStartCheckbox;
    /**
     * Remembers the checked start checkbox, so an item event that leaves the same box selected
     * does not start a new game.
     */
    Checkbox lastSelected;
    CheckboxGroup checkboxGroup;
    /**
     * Set by main before the applet is built; actionPerformed then first offers each event to
     * InputHelper.consume.
     */
    private static boolean standalone = false;
    /**
     * True once the path reaches the end; it blocks further moves, and a reset in this state is
     * not counted as giving up.
     */
    private boolean finished = false;
    /**
     * Counter indices follow the increments below: 0 when the end is reached, 1 per validly parsed
     * move, 2 per crash, 3 per reset of an unfinished game.
     */
    Config scoreTable;
    private Tracker tracker;
    /**
     * Passed to Launcher.setup with this applet in both object arguments; each entry is built by
     * toXorChars then fromXorChars during class initialisation.
     */
    public static final String[] appInfo = new String[]{
            fromXorChars(toXorChars("\014K89,\012E")), // hit.png
            fromXorChars(toXorChars("\026M.x(JR\"p")), // robot.png
            fromXorChars(toXorChars("\013@?c=\007N)9,\012E")), // obstacle.png
            fromXorChars(toXorChars("\007P-d4JR\"p"))}; // crash.png
    /**
     * Every user-visible string is fetched by index, so reordering this array changes which text
     * each call site shows.
     */
    private static final String[] labels = new String[]{
            fromXorChars(toXorChars("\002M9e|\025W-s.\005L8d")), // four quadrants
            fromXorChars(toXorChars("\002K>d(DS9v8\026C\"c")), // first quadrant
            fromXorChars(toXorChars("\022C>~=\012V")), // variant
            fromXorChars(toXorChars("\026G?b0\020")), // result
            fromXorChars(toXorChars("4N)v/\001\0028n,\001\002;\1773\010Gly)\011@)e/J")), // Please type whole numbers.
            fromXorChars(toXorChars("4P)d/Dl)`|\003C!r|\020Mlg0\005[lv;\005K\"9")), // Press New game to play again.
            fromXorChars(toXorChars("'G\"c9\026")), // Center
            fromXorChars(toXorChars("D\037l")), //  = 
            fromXorChars(toXorChars("7V-e(")), // Start
            fromXorChars(toXorChars("\000G.b;")), // debug
            fromXorChars(toXorChars("\007G\"c9\026")), // center
            fromXorChars(toXorChars("*G;7;\005O)")), // New game
            fromXorChars(toXorChars("'P-d4\001Q")), // Crashes
            fromXorChars(toXorChars("\035\030")), // y:
            fromXorChars(toXorChars("7M a9\000")), // Solved
            fromXorChars(toXorChars("0[<r|\005\002<x5\012Vlv2\000\002<e9\027QlP3J")), // Type a point and press Go.
            fromXorChars(toXorChars("7A#e9")), // Score
            fromXorChars(toXorChars("+@?c=\007N)df")), // Obstacles:
            fromXorChars(toXorChars("#K:r2DW<")), // Given up
            fromXorChars(toXorChars("\010")), // 0
            fromXorChars(toXorChars("6C\"s3\011\002?c=\026V")), // Random start
            fromXorChars(toXorChars(")M:r/")), // Moves
            fromXorChars(toXorChars("'M>y9\026\002?c=\026V")), // Corner start
            fromXorChars(toXorChars("\034\030")), // x:
            fromXorChars(toXorChars("#M")), // Go
            fromXorChars(toXorChars("\010")), // 0
            fromXorChars(toXorChars("3G {|\000M\"rpD[#b|\026G-t4\001Flc4\001\002+x=\010\003")), // Well done, you reached the goal!
            fromXorChars(toXorChars("1Q)72\021O.r.\027\002*e3\011\002a&lDV#7mT\014")), // Use numbers from -10 to 10.
            fromXorChars(toXorChars("1Q)72\021O.r.\027\002*e3\011\002|7(\013\002~'r")), // Use numbers from 0 to 20.
            fromXorChars(toXorChars("'P-d4E\002\030\1779DR-c4DJ%c/DC\"73\006Q8v?\010Gb")), // Crash! The path hits an obstacle.
            fromXorChars(toXorChars(")M:r8J"))}; // Moved.

    /**
     * If no table can be loaded, the JVM exits before any setup runs.
     */
    public void init() {
        if (parameterTable == null) {
            parameterTable = Launcher.loadTable(this);
        }
        if (parameterTable == null) {
            System.exit(1);
        }
        Launcher.setup(appInfo, this, this);
    }

    public void buildLayout(Image[] images) {
        int guard = Config.flowGuard;


        // When the parameter named by labels[9] trims to "true" in any letter case, each
        // ParamNames name is printed with its value.
        if (getParameter(labels[9])!=null && (new Boolean(getParameter(labels[9]).trim())).booleanValue()) {
            for (int i = 0; i < ParamNames.names.length; i++) {
                System.out.println(ParamNames.names[i] + labels[7] + getParameter(ParamNames.names[i]));
                if (guard != 0) {
                    AbstractValueSource.enabled = !AbstractValueSource.enabled;
                    break;
                }
            }
        }
        // A Tracker is built only when this parameter is "true"; names 0, 1 and 3 must then hold
        // integers, or parseInt throws NumberFormatException.
        if (getParameter(ParamNames.names[5]) != null && (new Boolean(getParameter(ParamNames.names[5]))).booleanValue()) {
            tracker = new Tracker(getParameter(ParamNames.names[2]), Integer.parseInt(getParameter(ParamNames.names[3])), getParameter(ParamNames.names[4]), Integer.parseInt(getParameter(ParamNames.names[1])), Integer.parseInt(getParameter(ParamNames.names[0])));
            tracker.start(this, getVariantName());
        }
        offset = 0;
        variant = 1;
        if (getParameter(labels[2]) != null) {
            // A non-numeric variant parameter makes parseInt throw and aborts the layout.
            variant = Integer.parseInt(getParameter(labels[2]));
        }
        if (variant == 4) {
            offset = 10;
            if (guard != 0) {
                offset = 0;
            }
        } else {
            offset = 0;
        }
        setBackground(Color.white);
        addKeyListener(this);
        Panel movePanel = new Panel();
        Panel boardPanel = new Panel();
        Panel gamePanel = new Panel();
        // The board keeps the offset chosen just above, so the later canvas range has to match it.
        mazeBoard = new PathBoard(offset, images);
        setLayout(new SpacedLayout(labels[10]));
        movePanel.add(new Label(labels[23]));
        xField = new NumberField(labels[19]);
        movePanel.add(xField);
        movePanel.add(new Label(labels[13]));
        // The two fields are linked in both directions, here and by the link call below.
        yField = new NumberField(labels[19], xField);
        xField.link(yField);
        movePanel.add(yField);
        applyButton = new Button(labels[24]);
        applyButton.addActionListener(this);
        movePanel.add(applyButton);
        getFontMetrics(getFont());
        // The status width is taken from the applet's current size.
        statusDisplay = new TextLabel(labels[15], getSize().width, 30, 2);
        resetButton = new Button(labels[11]);
        resetButton.addActionListener(this);
        obstaclesLabel = new Label(labels[17]);
        obstacleChoice = new Choice();
        obstacleChoice.addItemListener(this);
        // Fills the choice with 5, 10 and so on up to 30; the obstacle count is always index*5+5,
        // so index 2 gives 15.
        for (int j = 5; j <= 30; j += 5) {
            obstacleChoice.addItem("" + j);
            if (guard != 0) {
                break;
            }
        }

        obstacleChoice.select(0);
        TitledPanel optionPanel = new TitledPanel(labels[8], 2);
        optionPanel.setLayout(new EdgeLayout(labels[10]));
        checkboxGroup = new CheckboxGroup();
        randomStartCheckbox = new Checkbox(labels[20], false, checkboxGroup);
        randomStartCheckbox.addItemListener(this);
        cornerStartCheckbox = new Checkbox(labels[22], true, checkboxGroup);
        cornerStartCheckbox.addItemListener(this);
        // Starts as the corner box because that one is created checked.
        lastSelected = cornerStartCheckbox;
        optionPanel.add(labels[6], cornerStartCheckbox);
        optionPanel.add(labels[6], new TextLabel("", 250, 20, 0));
        optionPanel.add(labels[6], randomStartCheckbox);
        mazeBoard.setObstacleCount(obstacleChoice.getSelectedIndex() * 5 + 5);
        generateLevel();
        gamePanel.add(resetButton);
        gamePanel.add(obstaclesLabel);
        gamePanel.add(obstacleChoice);
        // The first row holds the four column titles in counter order 0 to 3; the second row gives
        // each column the same starting label.
        String scoreRows[][] = new String[2][4];
        scoreRows[0] = new String[]{labels[14], labels[21], labels[12], labels[18]};
        scoreRows[1] = new String[]{labels[25], labels[25], labels[25], labels[25]};
        scoreTable = new Config(labels[16], scoreRows, this, this);
        Panel scorePanel = new Panel();
        scorePanel.add(new ControlPanel(scoreTable));
        scorePanel.add(new ButtonPanel(this));
        variant = 1;
        offset = 0;
        // The variant is read a second time here to choose the canvas.
        if (getParameter(labels[2]) != null) {
            variant = Integer.parseInt(getParameter(labels[2]));
        }
        if (variant == 4) {
            // Grid lines every 2 units from -11 to 11 suit a board centred on the origin.
            mazeView = new GraphCanvas(-11D, -11D, 11D, 11D);
            mazeView.setRangeWithSteps(-11D, -11D, 11D, 11D, 2D, 2D);
            offset = 10;
            if (guard == 0) {
                mazeView.setSize(365, 365);
                mazeView.setGridEnabled(true);
                boardPanel.add(mazeView);
                add(labels[6], optionPanel);
                add(labels[6], gamePanel);
                add(labels[6], boardPanel);
                add(labels[6], statusDisplay);
                add(labels[6], movePanel);
                add(labels[6], scorePanel);
                // The start mode comes from the random checkbox, so false means corner start. The
                // fields are filled with the start point so that the first Go press resubmits the
                // start.
                mazeBoard.resetBoard(randomStartCheckbox.getState());
                xField.setText("" + mazeBoard.getStartPoint().x);
                yField.setText("" + mazeBoard.getStartPoint().y);
                generateLevel();
                mazeBoard.setObstacleCount(obstacleChoice.getSelectedIndex() * 5 + 5);
                mazeBoard.drawObstacles(mazeView, this);
                mazeBoard.drawStartHighlight(mazeView);
                mazeBoard.drawEndHighlight(mazeView);
                mazeBoard.drawStartImage(mazeView, this);
                return;
            }
        }
        // For every variant except 4 the canvas covers -1 to 21 with grid step 2.
        mazeView = new GraphCanvas(-1D, -1D, 21D, 21D);
        mazeView.setRangeWithSteps(-1D, -1D, 21D, 21D, 2D, 2D);
        offset = 0;
        mazeView.setSize(365, 365);
        mazeView.setGridEnabled(true);
        boardPanel.add(mazeView);
        add(labels[6], optionPanel);
        add(labels[6], gamePanel);
        add(labels[6], boardPanel);
        add(labels[6], statusDisplay);
        add(labels[6], movePanel);
        add(labels[6], scorePanel);
        mazeBoard.resetBoard(randomStartCheckbox.getState());
        xField.setText("" + mazeBoard.getStartPoint().x);
        yField.setText("" + mazeBoard.getStartPoint().y);
        generateLevel();
        mazeBoard.setObstacleCount(obstacleChoice.getSelectedIndex() * 5 + 5);
        mazeBoard.drawObstacles(mazeView, this);
        mazeBoard.drawStartHighlight(mazeView);
        mazeBoard.drawEndHighlight(mazeView);
        mazeBoard.drawStartImage(mazeView, this);
    }

    /**
     * Used only as the name given to tracker.start; parameter value 4 picks labels[0], anything
     * else picks labels[1].
     */
    private String getVariantName() {
        return getParameter(labels[2]) != null && Integer.parseInt(getParameter(labels[2])) == 4 ? labels[0] : labels[1];
    }

    /**
     * Changing the obstacle count or switching the start mode both begin a fresh game without
     * touching any counter.
     */
    public void itemStateChanged(ItemEvent itemevent) {
        if (itemevent.getSource() == obstacleChoice) {
            finished = false;
            mazeView.clearAll();
            mazeBoard.setSolved(0);
            mazeBoard.resetBoard(randomStartCheckbox.getState());
            xField.setText("" + mazeBoard.getStartPoint().x);
            yField.setText("" + mazeBoard.getStartPoint().y);
            generateLevel();
            applyMove();
        }
        // getSelectedCheckbox is compared with lastSelected because clicking an already checked
        // box still fires an item event.
        if ((itemevent.getSource() instanceof Checkbox) && checkboxGroup.getSelectedCheckbox() != lastSelected) {
            lastSelected = checkboxGroup.getSelectedCheckbox();
            finished = false;
            mazeView.clearAll();
            mazeBoard.setSolved(0);
            mazeBoard.resetBoard(randomStartCheckbox.getState());
            xField.setText("" + mazeBoard.getStartPoint().x);
            yField.setText("" + mazeBoard.getStartPoint().y);
            generateLevel();
            applyMove();
        }
    }

    public void actionPerformed(ActionEvent actionevent) {
        int guard = Config.flowGuard;
        if (standalone && InputHelper.consume(actionevent)) {
            return;
        }
        if (actionevent.getSource() == applyButton) {
            // A finished game accepts no moves until a reset.
            if (finished) {
                statusDisplay.setText(labels[5]);
                return;
            }
            try {
                // Both fields are parsed before anything is counted, so bad input marks the board
                // failed but does not add a move.
                xField.parse();
                yField.parse();
            } catch (NumberFormatException numberformatexception) {
                // NumberField's own message is shown as it is; any other parse failure shows the
                // general whole-numbers message.
                if (numberformatexception.getMessage().equals(NumberField.errorMessage)) {
                    statusDisplay.setText(numberformatexception.getMessage());
                    if (guard != 0) {
                        statusDisplay.setText(labels[4]);
                    }
                } else {
                    statusDisplay.setText(labels[4]);
                }
                mazeBoard.markFailed();
                return;
            }
            // The move counter rises only after both numbers parse.
            scoreTable.increment(1);
            mazeView.clearImages();
            applyMove();
            if (guard == 0) {
                return;
            }
        }
        if (actionevent.getSource() == resetButton) {
            // Resetting an unsolved game counts as giving up and is reported as unsolved.
            if (!finished) {
                scoreTable.increment(3);
                reportState(false);
                if (guard != 0) {
                    finished = false;
                }
            } else {
                finished = false;
            }
            mazeView.clearAll();
            mazeBoard.setSolved(0);
            mazeBoard.resetBoard(randomStartCheckbox.getState());
            xField.setText("" + mazeBoard.getStartPoint().x);
            yField.setText("" + mazeBoard.getStartPoint().y);
            generateLevel();
            applyMove();
            if (guard == 0) {
                return;
            }
        }
        // An event with ID -3 zeroes all four counters.
        if (actionevent.getID() == -3) {
            scoreTable.setCount(0, 0);
            scoreTable.setCount(1, 0);
            scoreTable.setCount(2, 0);
            scoreTable.setCount(3, 0);
        }
    }

    /**
     * checkCursor returns 0 for an accepted move, 1 for a crash and 2 for a point out of range.
     * The end check below runs after every outcome, so a move that lands on the goal also sets
     * finished.
     */
    public void applyMove() {
        mazeBoard.setCursorFromText(xField.getText(), yField.getText());
        int i = mazeBoard.checkCursor(null);
        if (i == 0) {
            // failed is cleared before the commit, so refreshView draws the path rather than the
            // cursor.
            mazeBoard.failed = 0;
            mazeBoard.commitMove();
            statusDisplay.setText(labels[30]);
            refreshView();
        } else if (i == 1) {
            statusDisplay.setText(labels[29]);
            mazeBoard.markFailed();
            refreshView();
            scoreTable.increment(2);
            reportState(false);
        } else if (i == 2) {
            // The range message shown depends on the variant.
            statusDisplay.setText(variant != 4 ? labels[28] : labels[27]);
            mazeBoard.markFailed();
        }
        if (mazeBoard.isAtEnd() == 1) {
            statusDisplay.setText(labels[26]);
            scoreTable.increment(0);
            reportState(true);
            finished = true;
            mazeBoard.setSolved(1);
        }
    }

    /**
     * Redraws obstacles and both highlights every time. The path and its head are drawn only when
     * the last move did not fail; otherwise only the cursor is drawn.
     */
    public void refreshView() {
        mazeBoard.drawObstacles(mazeView, this);
        mazeBoard.drawStartHighlight(mazeView);
        mazeBoard.drawEndHighlight(mazeView);
        if (mazeBoard.failed != 1) {
            mazeBoard.drawPathSegment(mazeView);
            mazeBoard.drawPathHead(mazeView, this);
        }
        if (mazeBoard.failed == 1) {
            mazeBoard.drawCursor(mazeView, this);
        }
        mazeView.refresh();
        mazeView.repaint();
    }

    /**
     * The count is read from the choice on every call, so index 0 gives 5 obstacles.
     */
    public void generateLevel() {
        mazeBoard.setObstacleCount(obstacleChoice.getSelectedIndex() * 5 + 5);
        mazeBoard.generateLevel();
    }

    public void keyPressed(KeyEvent keyevent) {
        // Enter builds the same event a Go press would send, so both inputs share one code path.
        if (keyevent.getKeyCode() == KeyEvent.VK_ENTER) {
            actionPerformed(new ActionEvent(applyButton, ActionEvent.ACTION_PERFORMED, labels[24]));
        }
    }

    public void keyReleased(KeyEvent keyevent) {
    }

    public void keyTyped(KeyEvent keyevent) {
    }

    /**
     * Names that ParamNames marks as native go to the applet's own parameters; all others come
     * from the loaded table.
     */
    public String getParameter(String s) {
        return ParamNames.isNative(s) ? super.getParameter(s) : (String) parameterTable.get(s);
    }

    private void reportState(boolean solved) {
        // Reports only when the score table is enabled and a tracker exists.
        if (scoreTable != null && scoreTable.isEnabled() && tracker != null) {
            tracker.report(labels[3], solved, 0);
        }
    }


    public static void main(String args[]) {
        // standalone must be set before construction so that actionPerformed routes events through
        // InputHelper.
        standalone = true;
        MazeGame mazegame = new MazeGame();
        parameterTable = Launcher.loadTable(mazegame);
        AppFrame appframe = new AppFrame(parameterTable, mazegame, InputHelper.wrap(mazegame));
        appframe.validate();
    }

    /**
     * Strings shorter than two characters get their first character XORed with 92 before the keyed
     * pass; longer strings pass through unchanged. An empty string would fail on c[0].
     */
    private static char[] toXorChars(String s) {
        char c[] = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 92;
        }
        return c;
    }

    // Decodes an obfuscated string literal with a repeating five-character key.
    private static String fromXorChars(char c[]) {
        // Position i is XORed with key character i % 5, so the key repeats every five characters,
        // and the array is changed in place.
        for (int i = 0; i < c.length; i++) {
            char c1;
            switch (i % 5) {
                case 0:
                    c1 = '\u0064';
                    break;

                case 1:
                    c1 = '\"';
                    break;

                case 2:
                    c1 = 'L';
                    break;

                case 3:
                    c1 = '\027';
                    break;

                default:
                    c1 = '\\';
                    break;
            }
            c[i] = (char) (c1 ^ c[i]);
        }

        // Interning makes equal decoded strings share one instance.
        return (new String(c)).intern();
    }
}
