/*
 * Writes a JSON file into a temporary directory, registers that directory for resource lookup, and
 * reads the file back by name. It then watches the file, rewrites it, and blocks until the monitor
 * reports the change.
 */
import com.calvonia.framework.base.file.ResourceUtil;
import com.calvonia.framework.base.file.watch.GlobalFileMonitor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * 示例: 按文件名查找资源, 再监听它的修改.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Path dir = Files.createTempDirectory("example");
        Path file = Files.writeString(dir.resolve("1#hero.json"), "{\"name\":\"hero\",\"level\":1}");

        // 文件名中 '#' 之前的部分被忽略, 所以按 hero.json 查找
        ResourceUtil.addAbsolutePath(dir.toString());
        // get(0) assumes the lookup returned at least one match.
        System.out.println("found: " + ResourceUtil.findResource("hero.json").get(0).getContentAsString(StandardCharsets.UTF_8));

        // The future carries the changed file from the monitor's callback to the main thread.
        CompletableFuture<File> modified = new CompletableFuture<>();
        GlobalFileMonitor.addWatch(file.toFile(), builder -> builder.watchModify(modified::complete));
        Files.writeString(file, "{\"name\":\"hero\",\"level\":2}");
        // Waits at most ten seconds; with no modify event, get throws TimeoutException.
        File changed = modified.get(10, TimeUnit.SECONDS);
        System.out.println("modified: " + changed + " -> " + Files.readString(changed.toPath()));

        GlobalFileMonitor.close();
        // The file is deleted before its directory because Files.delete fails on a non-empty
        // directory.
        Files.delete(file);
        Files.delete(dir);
    }
}
