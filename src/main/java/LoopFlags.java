// Flow guard of the board's loops; never set, so it stays 0.
public class LoopFlags {
    /**
     * Static, so one value is shared by every board in the program.
     */
    public static int guard;
}
