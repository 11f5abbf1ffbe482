package com.zenlemex.chatapp.mine.angel;

/** Server data: one page of my angels (/mf/user/angelList). */
public class AngelListResult {
}
