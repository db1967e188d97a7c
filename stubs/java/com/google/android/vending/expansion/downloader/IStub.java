// Stand-in for the expansion downloader library's IStub: a client's link to the download service.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub
{
    void connect(Context a_Context);

    void disconnect(Context a_Context);

    Messenger getMessenger();
}
