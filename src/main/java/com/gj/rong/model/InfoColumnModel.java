package com.gj.rong.model;

/** One column of my info (balance and the like). */
public class InfoColumnModel {
}
