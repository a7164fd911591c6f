package app.util;

/** The chat picker's host: it records whether the picker answered in its version 4 form. */
public class ChatPickerHost {
    public boolean sharePickerAPIVersion4;
}
