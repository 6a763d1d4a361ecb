/*
 * A titled filter group with a key, a multiple-choice flag and its status items, whose equality
 * rests on their code alone.
 */
package com.synerel.vosapp.workbench.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class StatusType extends KeepProguardModel {
    public String title;
    public String key;
    public boolean isMultipleChoice;
    public List<StatusItem> items;

    /**
     * Items compare by code only, so two items with the same code but different msg are equal and
     * a set keeps just one of them.
     */
    public static class StatusItem extends KeepProguardModel implements Serializable {
        private static final long serialVersionUID = 3090929687054899864L;
        public String code;
        public String msg;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Checking getClass keeps instances of subclasses unequal to a plain StatusItem.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            StatusItem that = (StatusItem) obj;
            return Objects.equals(this.code, that.code);
        }

        @Override
        public int hashCode() {
            // Hashes code alone to match equals. A null code hashes to one fixed value.
            return Objects.hash(code);
        }
    }
}
