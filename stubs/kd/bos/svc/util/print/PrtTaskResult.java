/* Stand-in of the host platform: the result of a print task. */
package kd.bos.svc.util.print;

public class PrtTaskResult {

    public static class Attach {

        private final String fileName;
        private final String filePath;

        public Attach(String fileName, String filePath) {
            this.fileName = fileName;
            this.filePath = filePath;
        }

        @Override
        public String toString() {
            return fileName + " " + filePath;
        }
    }
}
