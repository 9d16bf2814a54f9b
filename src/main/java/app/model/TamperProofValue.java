package app.model;

import java.io.Serializable;

/**
 * Keeps a value together with its hashCode. If the field changes without going through setValue,
 * the hashes stop matching and the process is killed.
 */
public class TamperProofValue<T> implements Comparable<TamperProofValue<T>>, Serializable {
    public static String lastErrorMessage = "";
    private boolean delayOnTamper = true;
    volatile T value;
    volatile int valueHash;

    public TamperProofValue(T value) {
        setValue(value);
    }


    /**
     * Constructor
     *
     * @param value The value to be protected.
     * @param delay Whether to wait before exiting when tampering is detected.
     */
    public TamperProofValue(T value, boolean delay) {
        this(value);
        this.delayOnTamper = delay;
    }

    /**
     * Records the value and hash in lastErrorMessage, optionally waits 1.5 s, then ends the
     * process.
     */
    private synchronized void exitOnTamper(T value, int hash) {
        lastErrorMessage = value.toString() + "-" + hash;

        if (delayOnTamper) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException tame) {
            }
        }

        android.os.Process.killProcess(android.os.Process.myPid()); // Terminate the current application process.
        System.exit(0); // Terminate the JVM.

    }

    /**
     * Gives only 0 or -1, so it can show equality but cannot order values.
     */
    @Override
    public int compareTo(TamperProofValue<T> another) {
        return this.getValue().equals(another.getValue()) ? 0 : -1;
    }


    public T getValue() {
        synchronized (this) {
            // Expect the hash for stored value unchanged
            if (this.value.hashCode() != valueHash) {

                exitOnTamper(value, valueHash);


                // In practice this line is never reached, because the process has already been
                // terminated.
                return null;
            }
            // Return the protected value.
            return value;
        }
    }

    /**
     * Set new value and overwrite its hash.
     */
    public void setValue(T value) {
        synchronized (this) {
            // On the first set, a null value fails at hashCode.
            if (this.value == null) {
                this.value = value;

                valueHash = value.hashCode();
            } else {
                if (this.value.hashCode() != valueHash) {
                    exitOnTamper(value, valueHash);

                } else {
                    this.value = value;

                    valueHash = value.hashCode();
                }
            }
        }
    }
}
