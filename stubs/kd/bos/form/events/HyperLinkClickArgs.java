/* Stand-in of the host platform: a link in a list column was clicked; a plug-in may cancel the default action. */
package kd.bos.form.events;

public class HyperLinkClickArgs {

    private final String fieldName;
    private final HyperLinkClickEvent hyperLinkClickEvent;
    private boolean cancel;

    public HyperLinkClickArgs(String fieldName, HyperLinkClickEvent hyperLinkClickEvent) {
        this.fieldName = fieldName;
        this.hyperLinkClickEvent = hyperLinkClickEvent;
    }

    public String getFieldName() {
        return fieldName;
    }

    public HyperLinkClickEvent getHyperLinkClickEvent() {
        return hyperLinkClickEvent;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
