package kd.bos.context;

/**
 * Stand-in for the host platform's class: the current request's user, set by the host side.
 */
public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();

    private long currUserId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
