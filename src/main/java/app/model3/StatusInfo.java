/*
 * Pairs an int status with a boolean update flag; both are fixed by the only constructor and can
 * be changed later through setters.
 */
package app.model3;

public class StatusInfo {

    private int status;
    private boolean isupdate;

    public StatusInfo(int status,boolean isupdate)
    {
        this.status=status;
        this.isupdate=isupdate;
    }

    public int getStatus() {
        return status;
    }

    public boolean isIsupdate() {
        return isupdate;
    }

    public void setIsupdate(boolean isupdate) {
        this.isupdate = isupdate;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
