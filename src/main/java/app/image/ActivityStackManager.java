package app.image;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open BaseActivity screens, newest on top.
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final Stack<Activity> stack = new Stack<Activity>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        stack.push(activity);
    }

    public void popActivity(Activity activity) {
        stack.remove(activity);
    }

    /**
     * Finishes the screen on top of the stack and takes it off.
     */
    public void finishTopActivity() {
        if (!stack.isEmpty()) {
            stack.pop().finish();
        }
    }
}
