package com.DraraFen;

/**
 * One entry of the server's required-files list: type ("media", "layout", "resource"), path and
 * size in bytes, all as text.
 */
public class RequireFile {
    public String type = "";
    public String path = "";
    public String size = "";
}
