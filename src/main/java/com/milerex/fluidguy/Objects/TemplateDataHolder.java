/*
 * Keeps one template tree and its flattened list in static fields shared across the process;
 * setData fills both and clear empties them.
 */
package com.milerex.fluidguy.Objects;

import com.milerex.fluidguy.model.Tree;
import com.milerex.fluidguy.model.template.Template;

import java.util.ArrayList;
import java.util.List;

public class TemplateDataHolder {

    private static Tree<Template> data;
    private static List<Template> linearData;

    public static Tree<Template> getData() {
        return data;
    }

    /**
     * Runs the pre-order traversal before reading getLinearData, which replaces the list made just
     * above; a null tree throws NullPointerException.
     */
    public static void setData(Tree data) {
        TemplateDataHolder.data = data;
        linearData = new ArrayList<>();
        data.preOrderTraversal(data.getChildren());
        linearData = data.getLinearData();
    }

    public static List<Template> getLinearData() {
        return linearData;
    }

    public static void clear() {
        if (linearData != null) {
            linearData.clear();
        }
        data = null;
    }
}
