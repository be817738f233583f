package com.galvavik.www.newlookskincenterllc;

/**
 * Where the client stands with the touch-up note: not read yet, read (RED), box ticked, box
 * unticked again.
 */
enum ReadStatus {
    UNREAD,
    RED,
    CHECKED,
    UNCHECKED
}
