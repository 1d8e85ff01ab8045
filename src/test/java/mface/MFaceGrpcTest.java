package mface;

import com.google.protobuf.ByteString;
import face.FaceServer;
import io.grpc.Grpc;
import io.grpc.ManagedChannel;
import io.grpc.TlsChannelCredentials;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Face enrolment and check-in through the app's own client stub, over TLS as the timekeeping screens open it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MFaceGrpcTest {
    static ManagedChannel channel;

    @BeforeClass
    public static void startServer() throws Exception {
        FaceServer.start();
        // as the screens build it: host MISACommon.ipGrpc (here the stand-in's), port 9900, the asset certificate
        try (FileInputStream certificate = new FileInputStream("src/main/assets/grpc_credential.crt")) {
            // trustManager reads the stream while the credentials are built, so the try block may
            // close the file once the channel exists.
            channel = Grpc.newChannelBuilderForAddress("127.0.0.1", 9900,
                    TlsChannelCredentials.newBuilder().trustManager(certificate).build()).build();
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        channel.shutdownNow();
        FaceServer.stop();
    }

    @Test
    public void addedPersonIsReadBackAndVerified() throws Exception {
        // The deadline is fixed when the stub is made, so the four calls below share one
        // twenty-second budget.
        MFaceGrpc.MFaceBlockingStub stub = MFaceGrpc.newBlockingStub(channel).withDeadlineAfter(20, TimeUnit.SECONDS);
        ByteString image = ByteString.copyFrom(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Mface.AddPersonResponse added = stub.addPerson(Mface.AddPersonRequest.newBuilder().setCompanyId("tenant-1")
                .setPerson(Mface.Person.newBuilder().setId("user-1").setName("An Nguyen").setPosition("Accountant"))
                .addImages(image).build());
        assertEquals(200, added.getCode());

        Mface.GetPersonResponse person = stub.getPerson(
                Mface.GetPersonRequest.newBuilder().setCompanyId("tenant-1").setPersonId("user-1").build());
        assertEquals("An Nguyen", person.getPerson().getName());
        assertEquals(1, person.getImageUrlsCount());
        // The returned URL is opened as a local file path, so this holds only while the server
        // writes images where this JVM can read them.
        assertArrayEquals(image.toByteArray(), Files.readAllBytes(Path.of(person.getImageUrls(0))));

        Mface.VerifyRequest.Builder verify = Mface.VerifyRequest.newBuilder().setRequestId("r1")
                .setTimestamp(System.currentTimeMillis()).setCompanyId("tenant-1").setImage(image);
        assertEquals(Mface.VerifyResponse.Status.MATCHED, stub.verify(verify.setPersonId("user-1").build()).getStatus());
        assertEquals(Mface.VerifyResponse.Status.NOT_MATCHED, stub.verify(verify.setPersonId("user-2").build()).getStatus());
    }
}
