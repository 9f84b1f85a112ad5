// Stand-in for the app's TR server: hands each TR to the in-process server that answers it.
package server;

public class TrServer {

    // null for a TR no server answers.
    public static byte[] answer(String tr, byte[] request) {
        switch (tr == null ? "" : tr) {
            case "PISBGRID":
            case "PIROTODS":
            case "PIROTUJA":
            case "PIRTGLST":
            case "PIBOGJNO":
                return FormTrs.answer(tr, request);
            case "PIWOMVER":
            case "PIROUUID":
            case "PIROMPOP":
            case "PIROINFO":
            case "PIRORDER":
                return LoginServer.answer(tr, request);
            default:
                return null;
        }
    }
}
