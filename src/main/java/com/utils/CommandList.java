/*
 * Command name strings for the native channel layer: login, logout, payment and quit carry the
 * "NativeCommand." prefix, while the three upload events use bare names.
 */
package com.utils;

public class CommandList {


    public static String cmd2SysChannelLogin = "NativeCommand.ChannelLogin";
    public static String cmd2SysChannelLogout = "NativeCommand.ChannelLogout";
    public static String cmd2SysChannelPay = "NativeCommand.PayRequest";
    public static String cmd2SysChannelQuitGame = "NativeCommand.QuitGame";
    public static String cmd2SysChannelUploadEnterGame = "channelUploadEnterGame";
    public static String cmd2SysChannelUploadCreateRole = "channelUploadCreateRole";
    public static String cmd2SysChannelUploadLevelUp = "channelUploadLevelUp";

}
