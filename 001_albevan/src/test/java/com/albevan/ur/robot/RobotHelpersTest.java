/*
 * Exercises a range of helpers against PolyScope host classes, in-memory streams and a controller
 * on 127.0.0.1. The tests cover URCap API readers and feature lookup, the reflective
 * DataModelSerializer and strings stored in fragments, and realtime parsing, listening and
 * reconnection. They also cover version comparison, task chaining, unique random numbers, list
 * comparison with a tolerance, ranges, image resizing and project logging. Each test builds its
 * own objects; those that connect to a controller call ControllerStandIns.start() first.
 */
package com.albevan.ur.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.albevan.ur.RealtimeClient.ProgramState;
import com.albevan.ur.RealtimeClientExecutor;
import com.albevan.ur.RealtimeClientLoop;
import com.albevan.ur.UrRealtimeClient;
import com.albevan.ur.dataModel.DataModelKeyName;
import com.albevan.ur.dataModel.DataModelSerializer;
import com.albevan.ur.program.ProgramStateListener;
import com.albevan.ur.socket.RealtimeClientSocketProvider;
import com.albevan.ur.version.PolyscopeVersion;
import com.albevan.ur.version.Version;
import com.albevan.urcap.api.domain.data.DataModelEnhanced;
import com.albevan.urcap.api.domain.feature.FeatureUtils;
import com.albevan.utils.ImageUtils;
import com.albevan.utils.ListUtils;
import com.albevan.utils.LogManager;
import com.albevan.utils.Range;
import com.albevan.utils.TasksScheduler;
import com.albevan.utils.UniqueRandomNumberProvider;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.ur.controller.ControllerStandIns;
import com.ur.polyscope.HostDataModel;
import com.ur.polyscope.HostNode;
import com.ur.polyscope.PolyscopeHost;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.feature.FeaturePoint;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RobotHelpersTest {

    /**
     * Gives each test a fresh directory, which the logging test uses as java.io.tmpdir.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The API object the PolyScope host hands an installation node. */
    private static URCapAPI hostApi() throws Exception {
        // The constructor is found as a declared (PolyscopeHost, HostNode) constructor and made
        // accessible; both arguments are passed as null.
        Constructor<?> constructor = Class.forName("com.ur.polyscope.HostApi").getDeclaredConstructor(PolyscopeHost.class, HostNode.class);
        constructor.setAccessible(true);
        return (URCapAPI) constructor.newInstance(null, null);
    }

    @Test
    public void robotAndFeatureHelpersReadTheUrcapApi() throws Exception {
        URCapAPI api = hostApi();
        UrcapApiRobotModelProvider model = new UrcapApiRobotModelProvider();
        model.setRobotModel(api);
        UrcapApiRobotSerialNumberProvider serial = new UrcapApiRobotSerialNumberProvider();
        serial.setSerialNumber(api);
        // Each provider must report what the API reports directly; the model is the name of the
        // robot type's enum constant.
        assertEquals(api.getRobotModel().getRobotType().name(), model.getRobotModel());
        assertEquals(api.getRobotModel().getSerialNumber(), serial.getSerialNumber());
        // The version text must be four numbers separated by dots, such as 5.11.0.1.
        assertTrue(new PolyscopeVersion(api).toString().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));

        FeatureUtils features = new FeatureUtils(api);
        // With these flags, the FeaturePoint list is expected to be exactly Base then Tool, in
        // that order; setting the third flag as well leaves it empty.
        assertEquals(Arrays.asList("Base", "Tool"), new ArrayList<String>(features.getFeatureNames(features.getFeatures(true, true, false, FeaturePoint.class))));
        assertTrue(features.getFeatures(true, true, true, FeaturePoint.class).isEmpty());
        assertTrue(features.isFeatureDefined("Base", true, false, false, FeaturePoint.class));
        assertNull(features.getFeature("Plane", false, false, false, FeaturePoint.class));
        // A name with no defined feature, here Plane, is left out of the map, and Base maps to an
        // all-zero six-value pose.
        assertEquals(Collections.singletonMap("Base", Arrays.asList(0.0, 0.0, 0.0, 0.0, 0.0, 0.0)),
                features.getFeaturesPointPose(Arrays.asList("Base", "Plane")));
    }

    /**
     * Shows the serializer's field rules: x is stored under its own name, name under the key label
     * set by DataModelKeyName, and the transient cache not at all.
     */
    public static class Point {
        double x;
        @DataModelKeyName("label")
        String name;
        transient int cache = 7;
    }

    /**
     * Mixes primitives, a boxed Double, a nested object and maps with object and string values; a
     * nested field's key is its owner field's name, a dot and its own key, such as origin.label.
     */
    public static class Waypoints {
        boolean relative;
        int count;
        Double speed;
        Point origin;
        Map<String, Point> named;
        Map<String, String> tags;
    }

    @Test
    public void aModelIsStoredInADataModelAndReadBackAndRemoved() throws Exception {
        Waypoints waypoints = new Waypoints();
        waypoints.relative = true;
        waypoints.count = 2;
        waypoints.speed = 0.25;
        waypoints.origin = new Point();
        waypoints.origin.x = 0.5;
        waypoints.origin.name = "home";
        waypoints.named = Collections.singletonMap("w1", waypoints.origin);
        waypoints.tags = Collections.singletonMap("tool", "gripper");
        HostDataModel dataModel = new HostDataModel();
        DataModelSerializer serializer = new DataModelSerializer();

        serializer.serialize(dataModel, waypoints);
        assertEquals("home", dataModel.get("origin.label", ""));
        assertFalse(dataModel.isSet("origin.cache"));
        // Builds a new Waypoints from the stored keys alone; the Point under named.w1 must come
        // back with its label as name.
        Waypoints back = serializer.deserialize(dataModel, Waypoints.class);
        assertTrue(back.relative);
        assertEquals(2, back.count);
        assertEquals(0.5, back.origin.x, 0);
        assertEquals("home", back.named.get("w1").name);
        assertEquals(Collections.singletonMap("tool", "gripper"), back.tags);

        // Removal takes only the class, not the stored object, and must clear the keys written
        // above, checked here through count, speed, origin.x and origin.label.
        serializer.removeObjectReferences(dataModel, Waypoints.class);
        assertFalse(dataModel.isSet("count") || dataModel.isSet("speed") || dataModel.isSet("origin.x") || dataModel.isSet("origin.label"));
    }

    @Test
    public void aStringStoredInFragmentsReadsBackWholeAndAnEmptyOneReplacesIt() {
        HostDataModel inner = new HostDataModel();
        DataModelEnhanced dataModel = new DataModelEnhanced(inner);

        dataModel.setFragments("path", "a\u00e9\u20acb", 4); // 7 bytes: the euro sign's 3 cross the first boundary
        // The string must come back whole, although the euro sign's bytes were split across two
        // pieces.
        assertEquals("a\u00e9\u20acb", dataModel.getFragments("path", ""));
        // An empty string stored over the earlier value must replace it, so no old piece can still
        // be read.
        dataModel.setFragments("path", "", 4);
        assertEquals("", dataModel.getFragments("path", ""));

        // Fragments whose character was cut when they were stored encode to more bytes than the length
        inner.set("old_1", "a\u00e9\ufffd");
        inner.set("old_2", "\ufffd\ufffdb");
        // Writing raw keys shows the layout read back: name_1, name_2 and so on, with
        // name_fragment_number and name_fragment_length beside them.
        inner.set("old_fragment_number", 2);
        inner.set("old_fragment_length", 4);
        // Pieces stored this way are joined as text, and each replacement character is kept rather
        // than dropped or merged.
        assertEquals("a\u00e9\ufffd\ufffd\ufffdb", dataModel.getFragments("old", ""));
    }

    @Test
    public void theProgramStateListenerHearsTheRobotsProgramState() throws Exception {
        ControllerStandIns.start();
        RealtimeClientExecutor realtime = new RealtimeClientExecutor("127.0.0.1");
        // The listener uses add, which throws once 10 states are waiting; the test only takes the
        // first.
        final BlockingQueue<ProgramState> states = new ArrayBlockingQueue<ProgramState>(10);
        realtime.getRealtimeClient().addObserver(new ProgramStateListener() {
            public void programStateChanged(ProgramState programState) { states.add(programState); }
        });
        // The observer is registered before start, so the first state reported reaches the queue.
        realtime.start();
        try {
            assertEquals(ProgramState.PROGRAM_STATE_STOPPED, states.poll(5, TimeUnit.SECONDS));
        } finally {
            // stop runs in finally, so it also runs when the poll times out and the assertion
            // fails.
            realtime.stop();
        }
    }

    @Test
    public void aRealtimePacketArrivingInPiecesIsReadWhole() throws Exception {
        // A 1060-byte packet whose first int holds its own length; every other byte is zero except
        // the values put below.
        ByteBuffer packet = ByteBuffer.allocate(1060).putInt(1060);
        double[] joints = {0.1, 0.2, 0.3, 0.4, 0.5, 0.6};
        for (int i = 0; i < 6; i++) {
            // The six doubles from byte 252 on, 8 bytes apart, are expected back as the actual
            // joint positions.
            packet.putDouble(252 + 8 * i, joints[i]);
        }
        // The double 2 at byte 1052 is expected to read as PROGRAM_STATE_PLAYING.
        packet.putDouble(1052, 2);
        InputStream segments = new FilterInputStream(new ByteArrayInputStream(packet.array())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Hands out at most 200 bytes per read, so the 1060 bytes need at least six reads,
                // and the parser must loop until the packet is complete.
                return super.read(b, off, Math.min(len, 200));
            }
        };
        UrRealtimeClient client = new UrRealtimeClient();
        client.parseRealTimeData(segments);
        assertEquals(Arrays.asList(0.1, 0.2, 0.3, 0.4, 0.5, 0.6), client.getActualJointPositions());
        assertEquals(ProgramState.PROGRAM_STATE_PLAYING, client.getProgramState());
    }

    @Test
    public void theRealtimeLoopReconnectsAfterTheStreamEndsAndClosesTheOldConnection() throws Exception {
        ControllerStandIns.start();
        AtomicReference<InputStream> first = new AtomicReference<InputStream>();
        CompletableFuture<Boolean> firstClosed = new CompletableFuture<Boolean>();
        // The first stream handed over is stored and failed with EOFException, which should make
        // the loop reconnect. On the next call, reading that first stream must throw because the
        // loop has closed it.
        RealtimeClientLoop loop = new RealtimeClientLoop(new RealtimeClientSocketProvider("127.0.0.1"), in -> {
            if (first.compareAndSet(null, in)) {
                throw new EOFException();
            }
            try {
                first.get().read();
                // A successful read means the old stream was still open, which is recorded as
                // false.
                firstClosed.complete(false);
            } catch (IOException closed) {
                firstClosed.complete(true);
            }
        });
        ExecutorService thread = Executors.newSingleThreadExecutor();
        thread.submit(loop);
        try {
            assertTrue(firstClosed.get(5, TimeUnit.SECONDS));
        } finally {
            loop.stop();
            thread.shutdown();
        }
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // The parts compare as numbers, not as text: 10 is greater than 9, although "10" sorts
        // before "9" as a string.
        assertTrue(new Version("3.10.0").isGreaterThan(new Version("3.9.1")));
        // A version with an extra trailing part is greater: 1.2.1 is greater than 1.2, while 1.2
        // is not greater than itself.
        assertTrue(new Version("1.2.1").isGreaterThan(new Version("1.2")));
        assertTrue(new Version("1.2").isLessThan(new Version("1.2.1")));
        assertFalse(new Version("1.2").isGreaterThan(new Version("1.2")));
        // A version with a letter prefix, such as FS2.1.0, equals its twin, and equal versions
        // share a hash code.
        assertEquals(new Version("FS2.1.0"), new Version("FS2.1.0"));
        assertEquals(new Version("1.2").hashCode(), new Version("1.2").hashCode());
    }

    @Test
    public void chainedTasksRunInTurnAndAFailureEndsTheChain() throws Exception {
        final List<Integer> ran = Collections.synchronizedList(new ArrayList<Integer>());
        List<Callable> tasks = new ArrayList<Callable>();
        // Task -3 throws, so task 4 must never run.
        for (final int i : new int[] {1, 2, -3, 4}) {
            tasks.add(() -> {
                ran.add(i);
                if (i < 0) {
                    throw new IllegalStateException("task " + i);
                }
                return i * 10;
            });
        }
        final BlockingQueue<Object> last = new ArrayBlockingQueue<Object>(1);
        ListeningExecutorService service = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(2));

        // chainTasks runs the tasks one after another on the service, and the callback is expected
        // to hear the failure as the final outcome.
        List<Integer> results = TasksScheduler.chainTasks(tasks, service, new FutureCallback<Integer>() {
            public void onSuccess(Integer result) { last.add(result); }
            public void onFailure(Throwable t) { last.add(t); }
        }).get(5, TimeUnit.SECONDS);

        assertEquals(Arrays.asList(1, 2, -3), ran);
        // The results keep one slot per task: the task that failed and the task never run both
        // give null.
        assertEquals(Arrays.asList(10, 20, null, null), results);
        assertTrue(last.poll(5, TimeUnit.SECONDS) instanceof Throwable);
        // The test never shuts the service down itself, so a true result shows that chainTasks
        // shut it down when the chain ended.
        assertTrue(service.awaitTermination(5, TimeUnit.SECONDS));

        ListeningExecutorService parallel = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(2));
        // sequenceTasks returns the results in task order, 10 and 20 here, and must also shut its
        // executor down.
        assertEquals(Arrays.asList(10, 20), TasksScheduler.sequenceTasks(tasks.subList(0, 2), parallel).get(5, TimeUnit.SECONDS));
        assertTrue(parallel.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    public void uniqueNumbersListsRangesAndImages() {
        Injector injector = Guice.createInjector();
        // Two providers from the same injector must never repeat a number over 4000 draws; the
        // non-short-circuit & makes both adds run even when the first one fails.
        UniqueRandomNumberProvider first = injector.getInstance(UniqueRandomNumberProvider.class);
        UniqueRandomNumberProvider second = injector.getInstance(UniqueRandomNumberProvider.class);
        Set<Integer> numbers = new HashSet<Integer>();
        for (int i = 0; i < 2000; i++) {
            assertTrue(numbers.add(first.get()) & numbers.add(second.get()));
        }

        // A difference of 0.05 passes with a tolerance of -0.1, and two positive infinities count
        // as equal, although their difference is NaN.
        assertTrue(ListUtils.listEquals(Arrays.asList(1.0, Double.POSITIVE_INFINITY), Arrays.asList(1.05, Double.POSITIVE_INFINITY), -0.1));
        assertFalse(ListUtils.listEquals(Arrays.asList(1.0), Arrays.asList(1.2), 0.1));
        // A NaN tolerance rejects even identical values, and lists of different lengths do not
        // match.
        assertFalse(ListUtils.listEquals(Arrays.asList(1.0), Arrays.asList(1.0), Double.NaN));
        assertFalse(ListUtils.listEquals(Arrays.asList(1.0), Arrays.asList(1.0, 2.0), 0.1));
        assertTrue(new Range<Double>(0.0, 1.0).areOperandsValid());
        assertFalse(new Range<Double>().areOperandsValid());

        // The width and height are taken exactly as given, so 40x20 becomes 10x5.
        ImageIcon resized = ImageUtils.resizeImage(new ImageIcon(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB)), 10, 5);
        assertEquals(10, resized.getIconWidth());
        assertEquals(5, resized.getIconHeight());
    }

    @Test
    public void withoutALogCollectorTheLogGoesToARotatingFileOnce() throws Exception {
        String tmp = System.getProperty("java.io.tmpdir");
        // The log file is expected under java.io.tmpdir, so it points at the temporary folder only
        // during the two setup calls and is restored right after.
        System.setProperty("java.io.tmpdir", folder.getRoot().getPath());
        try {
            LogManager.setupProjectLogging("sensor_log", "com.albevan.test", Level.INFO);
            // A second setup of the same logger must not add another file, so other_log.0.log is
            // never created.
            LogManager.setupProjectLogging("other_log", "com.albevan.test", Level.SEVERE);
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
        // A record from the child logger must reach the handler on com.albevan.test through the
        // usual propagation to parent handlers.
        Logger.getLogger("com.albevan.test.job").info("recorded");
        // The handler is flushed so the record is on disk before the file is read.
        Logger.getLogger("com.albevan.test").getHandlers()[0].flush();

        assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "sensor_log.0.log").toPath())).contains("recorded"));
        assertFalse(new File(folder.getRoot(), "other_log.0.log").exists());
        // The setup is also expected to create urcap_extension.0.log besides the project's own
        // file.
        assertTrue(new File(folder.getRoot(), "urcap_extension.0.log").exists());
    }
}
