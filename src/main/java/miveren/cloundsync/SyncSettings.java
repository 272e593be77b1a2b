package miveren.cloundsync;

public class SyncSettings {
    /**
     * Request names are appended right after "q=", so the URL must end with an open query
     * parameter.
     */
    public static String baseUrl = "https://api.sync.example/?q=";
    // Sync direction: 0 decides per key, 1 uploads local data, 2 downloads cloud data.
    public static int syncState = 0;
}
