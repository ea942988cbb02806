/*
 * Links a list of checkboxes so that the first one acts as a catch-all choice against the rest,
 * and joins the tags of the checked ones. Each box gets this object as its click listener, and
 * onClick applies the rule for the current mode. In mode 2, the default, several non-first boxes
 * may be checked and doing so clears the first; in mode 1 only the clicked box stays checked.
 * Every method indexes the first box, so the list must be non-empty, and boxes are told apart by
 * view id.
 */
package com.dallavo.util;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * checkbox 分组，需要配置checkbox的tag属性，选中项的tag会拼接返回
 *
 */
public class CheckBoxGroup implements View.OnClickListener {
    private ArrayList<CheckBox> checkBoxes = null;
    /**
     * Only 1 and 2 are handled; any other value leaves each click with just the box's own toggle.
     */
    private int mode = 2;

    public CheckBoxGroup(ArrayList<CheckBox> checkBoxes) {
        this.checkBoxes = checkBoxes;
        bindListeners();
    }

    public CheckBoxGroup(ArrayList<CheckBox> checkBoxes, int mode) {
        this.checkBoxes = checkBoxes;
        this.mode = mode;
        bindListeners();
    }

    /**
     * 给checkBoxes绑定点击监听
     */
    private void bindListeners() {
        for (CheckBox cb : checkBoxes) {
            cb.setOnClickListener(this);
        }
    }

    /**
     * 取消其他哪些checkbox
     */
    public void uncheckOthers() {
        for (CheckBox cb : checkBoxes) {
            if (cb.getId() != checkBoxes.get(0).getId()) {
                cb.setChecked(false);
            }
        }
    }

    /**
     * 取消第一个checkbox
     */
    public void uncheckFirst() {
        checkBoxes.get(0).setChecked(false);
    }

    /**
     * 获取选中checkbox的tag用，号分割
     */
    public String getSelectedTags() {
        StringBuilder tagSb = new StringBuilder();
        String tags = "";
        // Returns "" when the first box is checked, when every other box is checked, or when none
        // is. For example, tags a, b, c with a and c checked give "a,c".
        if (checkBoxes.get(0).isChecked()) {
            // 选中了第一个，返回空串
        } else {
            boolean allSelected = true;
            for (int i = 1; i < checkBoxes.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    tagSb.append(checkBoxes.get(i).getTag() + ",");
                } else {
                    allSelected = false;
                }
            }
            tags = tagSb.toString();
            if (allSelected) {
                // 其余都选中了，同样返回空串
                tags = "";
            } else {
                // 去掉最后一个,号
                if (tags.endsWith(",")) {
                    tags = tags.substring(0, tags.length() - 1);
                }
            }
        }
        return tags;

    }

    /**
     * CheckBox toggles itself before this listener runs, so isChecked already reports the new
     * state.
     */
    @Override
    public void onClick(View v) {
        switch (mode) {
            case 1:
                // 直接选中，本来选中的被取消
                if (v.getId() == checkBoxes.get(0).getId()) {
                    CheckBox cb = (CheckBox) v;
                    cb.setChecked(true);
                }
                for (CheckBox cb : checkBoxes) {
                    if (cb.getId() != v.getId()) {
                        cb.setChecked(false);
                    }
                }
                break;
            case 2:
                // 普通模式，选中其他一个，则取消第一个
                CheckBox cb = (CheckBox) v;
                // 是第一个
                if (cb.getId() == checkBoxes.get(0).getId()) {
                    // Clicking the first box can never leave it unchecked in this mode: a click
                    // that cleared it checks it again.
                    if (cb.isChecked()) {
                        // 是选中了第一个
                        // 取消其他的
                        uncheckOthers();
                    } else {
                        // 取消选中了第一个
                        // 选中它
                        cb.setChecked(true);
                    }
                } else {
                    uncheckFirst();
                }
                break;

            default:
                break;
        }
    }


}
