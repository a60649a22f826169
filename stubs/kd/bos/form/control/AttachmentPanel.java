/* Stand-in of the host platform: a panel listing attachments (each a map with name and url). */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.mvc.form.FormView;

public class AttachmentPanel extends Control {

    public AttachmentPanel(String key, FormView view) {
        super(key, view);
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getAttachmentData() {
        return new ArrayList<>((List<Map<String, Object>>) state().getOrDefault("data", new ArrayList<>()));
    }

    public void bindData(List<Map<String, Object>> data) {
        state().put("data", new ArrayList<>(data));
    }

    @SuppressWarnings("unchecked")
    public void remove(Map<String, Object> attachment) {
        ((List<Map<String, Object>>) state().getOrDefault("data", new ArrayList<>())).remove(attachment);
    }
}
