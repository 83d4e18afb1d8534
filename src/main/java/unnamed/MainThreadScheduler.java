/*
 * Posts runnables to a Handler on the main looper, optionally under a string key so that all
 * pending runnables for that key can be cancelled at once. A keyed post acquires a
 * reference-counted Token for the key and passes it as the message object. dispatchMessage
 * releases that Token after the runnable runs, and the map entry is dropped when the count reaches
 * zero. The tokens map is shared across threads and guarded by synchronizing on it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class MainThreadScheduler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            Runnable callback = msg.getCallback();
            if (callback != null) {
                callback.run();
                // Only keyed posts carry a Token in msg.obj, so unkeyed runnables release nothing.
                if (msg.obj instanceof Token) {
                    MainThreadScheduler.release((Token) msg.obj);
                }
                return;
            }
            super.dispatchMessage(msg);
        }
    };
    public static final Map<String, Token> tokens = new HashMap();

    public static final class Token {
        public final String key;
        public int refCount;

        public Token(String key) {
            this.refCount = 0;
            this.key = key;
        }
    }

    public static void postDelayed(String key, Runnable runnable, long delayMillis) {
        if ("".equals(key)) {
            mainHandler.postDelayed(runnable, delayMillis);
            return;
        }
        // The acquire happens before the post; for example, two posts under key a give refCount 2,
        // and the map entry is dropped only after both have run.
        mainHandler.postAtTime(runnable, acquire(key), SystemClock.uptimeMillis() + delayMillis);
    }

    public static void cancel(String key) {
        Token token;
        synchronized (tokens) {
            token = tokens.remove(key);
        }
        if (token != null) {
            // Every message posted with this token is removed. Because the token left the map
            // first, a later post with the same key gets a fresh Token.
            mainHandler.removeCallbacksAndMessages(token);
        }
    }

    public static Token acquire(String key) {
        Token token;
        synchronized (tokens) {
            token = tokens.get(key);
            if (token == null) {
                token = new Token(key);
                tokens.put(key, token);
            }
            token.refCount++;
        }
        return token;
    }

    // Drops the token from the map once no posted runnable refers to it anymore
    public static void release(Token token) {
        synchronized (tokens) {
            token.refCount--;
            if (token.refCount == 0) {
                String key = token.key;
                Token stored = tokens.remove(key);
                // If the map now holds something other than this token for the key, it is put
                // back, so a token created after a cancel is not dropped.
                if (stored != token) {
                    tokens.put(key, stored);
                }
            }
        }
    }
}
