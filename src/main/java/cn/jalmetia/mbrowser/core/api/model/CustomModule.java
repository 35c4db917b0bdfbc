/*
 * A Module variant that is Serializable and adds a defaultPicMetro string, an id and an index
 * number.
 */
package cn.jalmetia.mbrowser.core.api.model;

import java.io.Serializable;

public class CustomModule extends Module implements Serializable {

    private String defaultPicMetro;

    /**
     * The id and index are boxed Integer, so each stays null until set rather than defaulting to
     * zero.
     */
    private Integer customModuleId;

    private Integer customModuleIndexNumber;

    public String getDefaultPicMetro() {
        return defaultPicMetro;
    }

    public void setDefaultPicMetro(String defaultPicMetro) {
        this.defaultPicMetro = defaultPicMetro;
    }

    public Integer getCustomModuleId() {
        return customModuleId;
    }

    public void setCustomModuleId(Integer customModuleId) {
        this.customModuleId = customModuleId;
    }

    public Integer getCustomModuleIndexNumber() {
        return customModuleIndexNumber;
    }

    public void setCustomModuleIndexNumber(Integer customModuleIndexNumber) {
        this.customModuleIndexNumber = customModuleIndexNumber;
    }
}
