package com.milerex.fluidguy.model;

/**
 * The dashboard's highlighted item, under the JSON key "highlight" of {@link DashboardData}.
 */
public class Highlight {
}
