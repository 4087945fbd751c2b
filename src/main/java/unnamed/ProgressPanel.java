package unnamed;

// SKELETON: to be written
public class ProgressPanel {
    public static class Step {
        public enum State { READY, COMPLETE }
    }
}
