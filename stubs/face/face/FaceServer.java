/*
 * Stand-in for the face recognition service mface.MFace that mface/MFaceGrpc.java calls (the
 * timekeeping screens' face enrolment and check-in). That service cannot be had and recognises no
 * faces here: this is a plain gRPC server over TLS on 127.0.0.1:9900, the port the app's code
 * names, run in the tests' own JVM. It keeps each person and their images per company in memory;
 * GetPerson returns the person and their images (as files that this server writes, the URLs the
 * app's image loader reads); Verify answers MATCHED when the person has images stored, else
 * NOT_MATCHED. Its certificate is the REST stand-in's (stubs/backend/backend.p12, issued to IP
 * 127.0.0.1), the one the app trusts through its asset grpc_credential.crt.
 *
 * Use: FaceServer.start() once (again is a no-op); FaceServer.reset() forgets everyone;
 * FaceServer.stop(). The app reaches it when its environment URL's host is 127.0.0.1.
 */
package face;

import io.grpc.Server;
import io.grpc.TlsServerCredentials;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;
import mface.MFaceGrpc;
import mface.Mface;

import javax.net.ssl.KeyManagerFactory;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FaceServer {
    public static final int PORT = 9900;
    static final char[] PASSWORD = "changeit".toCharArray();

    /** A person as added, and the files holding their images. */
    static final class Record {
        Mface.Person person;
        List<String> images = new ArrayList<>();
    }

    /** company id + "/" + person id to the person's record */
    static final Map<String, Record> people = new ConcurrentHashMap<>();
    static Server server;
    static Path imageDir;

    private FaceServer() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        File p12 = new File(System.getProperty("backend.dir", "stubs/backend"), "backend.p12");
        try (InputStream in = new FileInputStream(p12)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        imageDir = Files.createTempDirectory("mface");
        server = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", PORT),
                        TlsServerCredentials.newBuilder().keyManager(kmf.getKeyManagers()).build())
                .addService(new Service()).build().start();
    }

    /** Stops the server and waits until its port is free again for the next start. */
    public static synchronized void stop() throws InterruptedException {
        if (server != null) server.shutdownNow().awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS);
        server = null;
    }

    public static void reset() {
        people.clear();
    }

    static String key(String companyId, String personId) {
        return companyId + "/" + personId;
    }

    static List<String> save(String companyId, String personId, List<com.google.protobuf.ByteString> images) throws Exception {
        List<String> files = new ArrayList<>();
        for (com.google.protobuf.ByteString image : images) {
            Path file = Files.createTempFile(imageDir, (companyId + "-" + personId).replaceAll("[^A-Za-z0-9-]", "_"), ".jpg");
            Files.write(file, image.toByteArray());
            files.add(file.toString());
        }
        return files;
    }

    static final class Service extends MFaceGrpc.MFaceImplBase {
        @Override
        public void addPerson(Mface.AddPersonRequest request, StreamObserver<Mface.AddPersonResponse> reply) {
            try {
                Record record = new Record();
                record.person = request.getPerson();
                record.images = save(request.getCompanyId(), record.person.getId(), request.getImagesList());
                people.put(key(request.getCompanyId(), record.person.getId()), record);
                reply.onNext(Mface.AddPersonResponse.newBuilder().setCode(200).setMessage("added").build());
                reply.onCompleted();
            } catch (Exception e) {
                reply.onError(e);
            }
        }

        @Override
        public void getPerson(Mface.GetPersonRequest request, StreamObserver<Mface.GetPersonResponse> reply) {
            Record record = people.get(key(request.getCompanyId(), request.getPersonId()));
            Mface.GetPersonResponse.Builder answer = Mface.GetPersonResponse.newBuilder();
            if (record == null) answer.setCode(404).setMessage("person not found");
            else answer.setCode(200).setPerson(record.person).addAllImageUrls(record.images);
            reply.onNext(answer.build());
            reply.onCompleted();
        }

        @Override
        public void verify(Mface.VerifyRequest request, StreamObserver<Mface.VerifyResponse> reply) {
            Record record = people.get(key(request.getCompanyId(), request.getPersonId()));
            boolean matched = record != null && !record.images.isEmpty() && !request.getImage().isEmpty();
            reply.onNext(Mface.VerifyResponse.newBuilder()
                    .setStatus(matched ? Mface.VerifyResponse.Status.MATCHED : Mface.VerifyResponse.Status.NOT_MATCHED)
                    .setCode(200).setScore(matched ? 1f : 0f).build());
            reply.onCompleted();
        }

        @Override
        public void updatePersonInfo(Mface.UpdatePersonInfoRequest request, StreamObserver<Mface.UpdatePersonInfoResponse> reply) {
            Record record = people.get(key(request.getCompanyId(), request.getPerson().getId()));
            if (record != null) record.person = request.getPerson();
            reply.onNext(Mface.UpdatePersonInfoResponse.newBuilder().setCode(record != null ? 200 : 404).build());
            reply.onCompleted();
        }

        @Override
        public void updatePersonEmbeddings(Mface.UpdatePersonEmbeddingsRequest request,
                                           StreamObserver<Mface.UpdatePersonEmbeddingsResponse> reply) {
            try {
                Record record = people.get(key(request.getCompanyId(), request.getPersonId()));
                if (record != null) record.images = save(request.getCompanyId(), request.getPersonId(), request.getImagesList());
                reply.onNext(Mface.UpdatePersonEmbeddingsResponse.newBuilder().setCode(record != null ? 200 : 404).build());
                reply.onCompleted();
            } catch (Exception e) {
                reply.onError(e);
            }
        }

        @Override
        public void deletePerson(Mface.DeletePersonRequest request, StreamObserver<Mface.DeletePersonResponse> reply) {
            Record record = people.remove(key(request.getCompanyId(), request.getPersonId()));
            reply.onNext(Mface.DeletePersonResponse.newBuilder().setCode(record != null ? 200 : 404).build());
            reply.onCompleted();
        }
    }
}
