/*
 * Plain holder for a setting's label, active flag and priority. The priority can be set but is
 * never read here, and unset fields default to null, false and 0.
 */
package com.zenlabex.android.endd.univerge.st.imeru.model;

public class Setting {
    private String label;
    private boolean active;
    private int priority;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isActive() {
        return active;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
