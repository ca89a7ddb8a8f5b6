package com.milerex.fluidguy.Objects;

import com.milerex.fluidguy.model.Tree;

import java.util.ArrayList;
import java.util.List;

public class TemplateDataHolder {

    private static Tree data;
    private static List<Object> linearData;

    public static Tree getData() {
        return data;
    }

    public static void setData(Tree data) {
        TemplateDataHolder.data = data;
        linearData = new ArrayList<>();
        data.preOrderTraversal(data.getChildren());
        linearData = data.getLinearData();
    }

    public static List<Object> getLinearData() {
        return linearData;
    }

    public static void clear() {
        if (linearData != null) {
            linearData.clear();
        }
        data = null;
    }
}
