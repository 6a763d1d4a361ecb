/*
 * Describes a titled group of status options with a key and a flag for multiple choice, plus the
 * option type used in selection lists.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.state;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 通用状态模型
 */
public class StatusCommonType extends KeepProguardModel {
    public String key;
    public String title;
    public boolean isMultipleChoice; // 支持多选 true
    public List<StatusItem> items;

    public static class StatusItem extends KeepProguardModel implements Serializable {
        private static final long serialVersionUID = 3090929687054899864L;
        public String msg;
        public String code;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            StatusItem that = (StatusItem) o;
            // Equality and hash use only code. Two items with the same code but different msg
            // count as one pick, for example in selectList.contains.
            return Objects.equals(code, that.code);
        }

        @Override
        public int hashCode() {
            return Objects.hash(code);
        }
    }
}
