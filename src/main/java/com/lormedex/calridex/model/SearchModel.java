package com.lormedex.calridex.model;

/** The search page's data. */
public class SearchModel {
}
