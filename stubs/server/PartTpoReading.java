/** The backend's handlers for one part of the app (see each handler). */
public class PartTpoReading {
	static void register(StubServer s) throws Exception {
	}
}
