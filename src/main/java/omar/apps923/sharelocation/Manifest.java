package omar.apps923.sharelocation;

public final class Manifest {
    /** The permission to show the Google map */
    public static final class permission {
        public static final String MAPS_RECEIVE = "omar.apps923.sharelocation.permission.MAPS_RECEIVE";
    }
}
