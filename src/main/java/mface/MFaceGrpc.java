/*
 * Defines the client and server plumbing for a remote service named mface.MFace with six
 * request-response calls: Verify, AddPerson, UpdatePersonInfo, UpdatePersonEmbeddings, GetPerson
 * and DeletePerson. Each call is described by a method descriptor that is built lazily, at most
 * once, and cached in a volatile static field; getServiceDescriptor gathers all six into one
 * service descriptor. Clients pick one of three stub styles, and each style opens a call on a
 * channel using that descriptor and the stub's call options. Servers subclass MFaceImplBase and
 * override the calls they support; bindService wires each descriptor to a MethodHandlers whose
 * integer id routes incoming requests back to the matching override.
 */
package mface;

import io.grpc.MethodDescriptor;
import io.grpc.stub.AbstractAsyncStub;
import io.grpc.stub.AbstractBlockingStub;
import io.grpc.stub.AbstractFutureStub;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.annotations.GrpcGenerated;
import io.grpc.stub.annotations.RpcMethod;

/**
 * Acts as a namespace: every member is static, and the nested stub, base and handler classes reach
 * the shared descriptor getters directly.
 */
@GrpcGenerated
public final class MFaceGrpc {

  /**
   * The private constructor keeps the class from being instantiated, since nothing in it needs an
   * instance.
   */
  private MFaceGrpc() {}

  /**
   * Names the service descriptor, and it is the service part of every full method name, e.g.
   * "mface.MFace" plus "Verify" gives "mface.MFace/Verify". The descriptor getters repeat this
   * text as a literal instead of reading the constant, so renaming the service means changing both
   * places.
   */
  public static final String SERVICE_NAME = "mface.MFace";

  /**
   * Cached Verify descriptor, null until getVerifyMethod first runs, then set once and never
   * replaced. Because the field is volatile, a thread that reads a non-null value also sees the
   * fully built descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<mface.Mface.VerifyRequest,
      mface.Mface.VerifyResponse> getVerifyMethod;

  /**
   * The annotation restates the full name, request and response types and call kind that the built
   * descriptor uses, so the two must be kept in step.
   */
  @RpcMethod(
      fullMethodName = "mface.MFace/Verify",
      requestType = mface.Mface.VerifyRequest.class,
      responseType = mface.Mface.VerifyResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<mface.Mface.VerifyRequest,
      mface.Mface.VerifyResponse> getVerifyMethod() {
    // Reading the volatile field into a local means the fast path costs one volatile read, and the
    // return hands back the same value that was checked.
    io.grpc.MethodDescriptor<mface.Mface.VerifyRequest, mface.Mface.VerifyResponse> getVerifyMethod;
    // First check, without the lock: once the descriptor exists, every later call returns from
    // here without synchronizing.
    if ((getVerifyMethod = MFaceGrpc.getVerifyMethod) == null) {
      // Locks on the class object, the same monitor used by the other five getters and by
      // getServiceDescriptor, so only one descriptor of any kind is built at a time.
      synchronized (MFaceGrpc.class) {
        // Second check, under the lock: a thread that waited while another built the descriptor
        // finds it already set and reuses it instead of building a second, different instance.
        if ((getVerifyMethod = MFaceGrpc.getVerifyMethod) == null) {
          // Builds a unary descriptor whose full name is "mface.MFace/Verify"; the marshallers
          // take the message default instances as prototypes for turning bytes into VerifyRequest
          // and VerifyResponse. Sampling for local tracing is switched on. The field is written
          // before the lock is released, so later readers take the fast path.
          MFaceGrpc.getVerifyMethod = getVerifyMethod = 
              io.grpc.MethodDescriptor.<mface.Mface.VerifyRequest, mface.Mface.VerifyResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "mface.MFace", "Verify"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.VerifyRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.VerifyResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     // Returns the local copy, which is non-null on every path through the method.
     return getVerifyMethod;
  }

  /**
   * Same lazy, once-only caching for AddPerson; its getter follows the steps described for Verify,
   * with "AddPerson" as the method part of the full name.
   */
  private static volatile io.grpc.MethodDescriptor<mface.Mface.AddPersonRequest,
      mface.Mface.AddPersonResponse> getAddPersonMethod;

  @RpcMethod(
      fullMethodName = "mface.MFace/AddPerson",
      requestType = mface.Mface.AddPersonRequest.class,
      responseType = mface.Mface.AddPersonResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<mface.Mface.AddPersonRequest,
      mface.Mface.AddPersonResponse> getAddPersonMethod() {
    io.grpc.MethodDescriptor<mface.Mface.AddPersonRequest, mface.Mface.AddPersonResponse> getAddPersonMethod;
    if ((getAddPersonMethod = MFaceGrpc.getAddPersonMethod) == null) {
      synchronized (MFaceGrpc.class) {
        if ((getAddPersonMethod = MFaceGrpc.getAddPersonMethod) == null) {
          MFaceGrpc.getAddPersonMethod = getAddPersonMethod = 
              io.grpc.MethodDescriptor.<mface.Mface.AddPersonRequest, mface.Mface.AddPersonResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "mface.MFace", "AddPerson"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.AddPersonRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.AddPersonResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getAddPersonMethod;
  }

  /**
   * Same lazy, once-only caching for UpdatePersonInfo, built by the getter below in the same
   * double-checked way.
   */
  private static volatile io.grpc.MethodDescriptor<mface.Mface.UpdatePersonInfoRequest,
      mface.Mface.UpdatePersonInfoResponse> getUpdatePersonInfoMethod;

  @RpcMethod(
      fullMethodName = "mface.MFace/UpdatePersonInfo",
      requestType = mface.Mface.UpdatePersonInfoRequest.class,
      responseType = mface.Mface.UpdatePersonInfoResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<mface.Mface.UpdatePersonInfoRequest,
      mface.Mface.UpdatePersonInfoResponse> getUpdatePersonInfoMethod() {
    io.grpc.MethodDescriptor<mface.Mface.UpdatePersonInfoRequest, mface.Mface.UpdatePersonInfoResponse> getUpdatePersonInfoMethod;
    if ((getUpdatePersonInfoMethod = MFaceGrpc.getUpdatePersonInfoMethod) == null) {
      synchronized (MFaceGrpc.class) {
        if ((getUpdatePersonInfoMethod = MFaceGrpc.getUpdatePersonInfoMethod) == null) {
          MFaceGrpc.getUpdatePersonInfoMethod = getUpdatePersonInfoMethod = 
              io.grpc.MethodDescriptor.<mface.Mface.UpdatePersonInfoRequest, mface.Mface.UpdatePersonInfoResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "mface.MFace", "UpdatePersonInfo"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.UpdatePersonInfoRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.UpdatePersonInfoResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getUpdatePersonInfoMethod;
  }

  /**
   * Same lazy, once-only caching for UpdatePersonEmbeddings, built by the getter below in the same
   * double-checked way.
   */
  private static volatile io.grpc.MethodDescriptor<mface.Mface.UpdatePersonEmbeddingsRequest,
      mface.Mface.UpdatePersonEmbeddingsResponse> getUpdatePersonEmbeddingsMethod;

  @RpcMethod(
      fullMethodName = "mface.MFace/UpdatePersonEmbeddings",
      requestType = mface.Mface.UpdatePersonEmbeddingsRequest.class,
      responseType = mface.Mface.UpdatePersonEmbeddingsResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<mface.Mface.UpdatePersonEmbeddingsRequest,
      mface.Mface.UpdatePersonEmbeddingsResponse> getUpdatePersonEmbeddingsMethod() {
    io.grpc.MethodDescriptor<mface.Mface.UpdatePersonEmbeddingsRequest, mface.Mface.UpdatePersonEmbeddingsResponse> getUpdatePersonEmbeddingsMethod;
    if ((getUpdatePersonEmbeddingsMethod = MFaceGrpc.getUpdatePersonEmbeddingsMethod) == null) {
      synchronized (MFaceGrpc.class) {
        if ((getUpdatePersonEmbeddingsMethod = MFaceGrpc.getUpdatePersonEmbeddingsMethod) == null) {
          MFaceGrpc.getUpdatePersonEmbeddingsMethod = getUpdatePersonEmbeddingsMethod = 
              io.grpc.MethodDescriptor.<mface.Mface.UpdatePersonEmbeddingsRequest, mface.Mface.UpdatePersonEmbeddingsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "mface.MFace", "UpdatePersonEmbeddings"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.UpdatePersonEmbeddingsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.UpdatePersonEmbeddingsResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getUpdatePersonEmbeddingsMethod;
  }

  /**
   * Same lazy, once-only caching for GetPerson; the doubled prefix in getGetPersonMethod comes
   * from the call itself being named GetPerson.
   */
  private static volatile io.grpc.MethodDescriptor<mface.Mface.GetPersonRequest,
      mface.Mface.GetPersonResponse> getGetPersonMethod;

  @RpcMethod(
      fullMethodName = "mface.MFace/GetPerson",
      requestType = mface.Mface.GetPersonRequest.class,
      responseType = mface.Mface.GetPersonResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<mface.Mface.GetPersonRequest,
      mface.Mface.GetPersonResponse> getGetPersonMethod() {
    io.grpc.MethodDescriptor<mface.Mface.GetPersonRequest, mface.Mface.GetPersonResponse> getGetPersonMethod;
    if ((getGetPersonMethod = MFaceGrpc.getGetPersonMethod) == null) {
      synchronized (MFaceGrpc.class) {
        if ((getGetPersonMethod = MFaceGrpc.getGetPersonMethod) == null) {
          MFaceGrpc.getGetPersonMethod = getGetPersonMethod = 
              io.grpc.MethodDescriptor.<mface.Mface.GetPersonRequest, mface.Mface.GetPersonResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "mface.MFace", "GetPerson"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.GetPersonRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.GetPersonResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getGetPersonMethod;
  }

  /**
   * Same lazy, once-only caching for DeletePerson, built by the getter below in the same
   * double-checked way.
   */
  private static volatile io.grpc.MethodDescriptor<mface.Mface.DeletePersonRequest,
      mface.Mface.DeletePersonResponse> getDeletePersonMethod;

  @RpcMethod(
      fullMethodName = "mface.MFace/DeletePerson",
      requestType = mface.Mface.DeletePersonRequest.class,
      responseType = mface.Mface.DeletePersonResponse.class,
      methodType = MethodDescriptor.MethodType.UNARY)
  public static io.grpc.MethodDescriptor<mface.Mface.DeletePersonRequest,
      mface.Mface.DeletePersonResponse> getDeletePersonMethod() {
    io.grpc.MethodDescriptor<mface.Mface.DeletePersonRequest, mface.Mface.DeletePersonResponse> getDeletePersonMethod;
    if ((getDeletePersonMethod = MFaceGrpc.getDeletePersonMethod) == null) {
      synchronized (MFaceGrpc.class) {
        if ((getDeletePersonMethod = MFaceGrpc.getDeletePersonMethod) == null) {
          MFaceGrpc.getDeletePersonMethod = getDeletePersonMethod = 
              io.grpc.MethodDescriptor.<mface.Mface.DeletePersonRequest, mface.Mface.DeletePersonResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "mface.MFace", "DeletePerson"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.DeletePersonRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  mface.Mface.DeletePersonResponse.getDefaultInstance()))
                  .build();
          }
        }
     }
     return getDeletePersonMethod;
  }

  /**
   * Cached descriptor for the whole service, built lazily under the same class lock as the method
   * descriptors.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    // Same double-checked pattern as the method getters: one volatile read on the fast path, a
    // second read under the lock.
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (MFaceGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Calling the six getters while holding the class lock cannot deadlock, because Java
          // monitors are reentrant and their own synchronized blocks on MFaceGrpc.class let the
          // thread that already holds the lock straight through. The builder checks that each
          // method's full name belongs to SERVICE_NAME and that no method is added twice.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getVerifyMethod())
              .addMethod(getAddPersonMethod())
              .addMethod(getUpdatePersonInfoMethod())
              .addMethod(getUpdatePersonEmbeddingsMethod())
              .addMethod(getGetPersonMethod())
              .addMethod(getDeletePersonMethod())
              .build();
        }
      }
    }
    return result;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static MFaceStub newStub(io.grpc.Channel channel) {
    // The anonymous factory lets the shared base helper create an MFaceStub even though the stub's
    // constructor is private to this class; the helper builds it with default call options.
    return AbstractAsyncStub.newStub(new AbstractStub.StubFactory<MFaceStub>() {
      @java.lang.Override
      public MFaceStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
        return new MFaceStub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static MFaceBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory shape as newStub; only the stub type created differs.
    return AbstractBlockingStub.newStub(new AbstractStub.StubFactory<MFaceBlockingStub>() {
      @java.lang.Override
      public MFaceBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
        return new MFaceBlockingStub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary and streaming output calls on the service
   */
  public static MFaceFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory shape again, producing the future-returning stub.
    return AbstractFutureStub.newStub(new AbstractStub.StubFactory<MFaceFutureStub>() {
      @java.lang.Override
      public MFaceFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
        return new MFaceFutureStub(channel, callOptions);
      }
    }, channel);
  }

  /**
   * Server-side base: a subclass overrides the calls it serves and is then registered with a
   * server through bindService. Any call left unoverridden answers the client with an
   * UNIMPLEMENTED status. Although the class is abstract, it declares no abstract methods, so a
   * subclass compiles without overriding any call.
   */
  public static abstract class MFaceImplBase implements io.grpc.BindableService {

    /**
     * Default for Verify, ignoring the request; each of the five other calls below has the same
     * kind of default.
     */
    public void verify(mface.Mface.VerifyRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.VerifyResponse> responseObserver) {
      // Sends an UNIMPLEMENTED status naming this descriptor's method to the observer, which ends
      // the call on the client side with that status.
      ServerCalls.asyncUnimplementedUnaryCall(getVerifyMethod(), responseObserver);
    }

    public void addPerson(mface.Mface.AddPersonRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.AddPersonResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getAddPersonMethod(), responseObserver);
    }

    public void updatePersonInfo(mface.Mface.UpdatePersonInfoRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.UpdatePersonInfoResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getUpdatePersonInfoMethod(), responseObserver);
    }

    public void updatePersonEmbeddings(mface.Mface.UpdatePersonEmbeddingsRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.UpdatePersonEmbeddingsResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getUpdatePersonEmbeddingsMethod(), responseObserver);
    }

    public void getPerson(mface.Mface.GetPersonRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.GetPersonResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetPersonMethod(), responseObserver);
    }

    public void deletePerson(mface.Mface.DeletePersonRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.DeletePersonResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getDeletePersonMethod(), responseObserver);
    }

    /**
     * Final so a subclass cannot change the routing table; subclasses change behaviour only
     * through the six call overrides.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // Each entry pairs a descriptor with a unary handler whose id picks the override, e.g. a
      // request on "mface.MFace/AddPerson" reaches a MethodHandlers with id 1, whose invoke calls
      // addPerson. The builder checks the added methods against getServiceDescriptor(), so adding
      // a call means updating the descriptor, this list, the id constants and the switch together.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getVerifyMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                mface.Mface.VerifyRequest,
                mface.Mface.VerifyResponse>(
                  this, METHODID_VERIFY)))
          .addMethod(
            getAddPersonMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                mface.Mface.AddPersonRequest,
                mface.Mface.AddPersonResponse>(
                  this, METHODID_ADD_PERSON)))
          .addMethod(
            getUpdatePersonInfoMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                mface.Mface.UpdatePersonInfoRequest,
                mface.Mface.UpdatePersonInfoResponse>(
                  this, METHODID_UPDATE_PERSON_INFO)))
          .addMethod(
            getUpdatePersonEmbeddingsMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                mface.Mface.UpdatePersonEmbeddingsRequest,
                mface.Mface.UpdatePersonEmbeddingsResponse>(
                  this, METHODID_UPDATE_PERSON_EMBEDDINGS)))
          .addMethod(
            getGetPersonMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                mface.Mface.GetPersonRequest,
                mface.Mface.GetPersonResponse>(
                  this, METHODID_GET_PERSON)))
          .addMethod(
            getDeletePersonMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                mface.Mface.DeletePersonRequest,
                mface.Mface.DeletePersonResponse>(
                  this, METHODID_DELETE_PERSON)))
          .build();
    }
  }

  /**
   * Async client stub: each call returns at once, and the response arrives later through the
   * observer passed in. Configuration methods inherited from the base class return new copies
   * through build instead of changing this instance.
   */
  public static final class MFaceStub extends io.grpc.stub.AbstractAsyncStub<MFaceStub> {
    private MFaceStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by the base class whenever options change, such as a new deadline, so every
     * configured copy is still an MFaceStub.
     */
    @java.lang.Override
    public MFaceStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new MFaceStub(channel, callOptions);
    }

    /**
     * Creates a fresh call from the channel for each invocation, using this stub's current call
     * options. The observer gets the single response followed by completion, or an error carrying
     * the call's status.
     */
    public void verify(mface.Mface.VerifyRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.VerifyResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getVerifyMethod(), getCallOptions()), request, responseObserver);
    }

    public void addPerson(mface.Mface.AddPersonRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.AddPersonResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getAddPersonMethod(), getCallOptions()), request, responseObserver);
    }

    public void updatePersonInfo(mface.Mface.UpdatePersonInfoRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.UpdatePersonInfoResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUpdatePersonInfoMethod(), getCallOptions()), request, responseObserver);
    }

    public void updatePersonEmbeddings(mface.Mface.UpdatePersonEmbeddingsRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.UpdatePersonEmbeddingsResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUpdatePersonEmbeddingsMethod(), getCallOptions()), request, responseObserver);
    }

    public void getPerson(mface.Mface.GetPersonRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.GetPersonResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetPersonMethod(), getCallOptions()), request, responseObserver);
    }

    public void deletePerson(mface.Mface.DeletePersonRequest request,
        io.grpc.stub.StreamObserver<mface.Mface.DeletePersonResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeletePersonMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Blocking client stub: each method waits on the calling thread until the server replies.
   */
  public static final class MFaceBlockingStub extends io.grpc.stub.AbstractBlockingStub<MFaceBlockingStub> {
    private MFaceBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    public MFaceBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new MFaceBlockingStub(channel, callOptions);
    }

    /**
     * Returns the single response; a status other than OK is thrown as a StatusRuntimeException
     * instead of being returned.
     */
    public mface.Mface.VerifyResponse verify(mface.Mface.VerifyRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getVerifyMethod(), getCallOptions(), request);
    }

    public mface.Mface.AddPersonResponse addPerson(mface.Mface.AddPersonRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getAddPersonMethod(), getCallOptions(), request);
    }

    public mface.Mface.UpdatePersonInfoResponse updatePersonInfo(mface.Mface.UpdatePersonInfoRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getUpdatePersonInfoMethod(), getCallOptions(), request);
    }

    public mface.Mface.UpdatePersonEmbeddingsResponse updatePersonEmbeddings(mface.Mface.UpdatePersonEmbeddingsRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getUpdatePersonEmbeddingsMethod(), getCallOptions(), request);
    }

    public mface.Mface.GetPersonResponse getPerson(mface.Mface.GetPersonRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getGetPersonMethod(), getCallOptions(), request);
    }

    public mface.Mface.DeletePersonResponse deletePerson(mface.Mface.DeletePersonRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getDeletePersonMethod(), getCallOptions(), request);
    }
  }

  /**
   * Future client stub: each method starts the call and returns a ListenableFuture at once.
   */
  public static final class MFaceFutureStub extends io.grpc.stub.AbstractFutureStub<MFaceFutureStub> {
    private MFaceFutureStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @java.lang.Override
    public MFaceFutureStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new MFaceFutureStub(channel, callOptions);
    }

    public com.google.common.util.concurrent.ListenableFuture<mface.Mface.VerifyResponse> verify(
        mface.Mface.VerifyRequest request) {
      // The future completes with the response, or fails with an exception carrying the status;
      // cancelling the future cancels the call.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getVerifyMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<mface.Mface.AddPersonResponse> addPerson(
        mface.Mface.AddPersonRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getAddPersonMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<mface.Mface.UpdatePersonInfoResponse> updatePersonInfo(
        mface.Mface.UpdatePersonInfoRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getUpdatePersonInfoMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<mface.Mface.UpdatePersonEmbeddingsResponse> updatePersonEmbeddings(
        mface.Mface.UpdatePersonEmbeddingsRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getUpdatePersonEmbeddingsMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<mface.Mface.GetPersonResponse> getPerson(
        mface.Mface.GetPersonRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetPersonMethod(), getCallOptions()), request);
    }

    public com.google.common.util.concurrent.ListenableFuture<mface.Mface.DeletePersonResponse> deletePerson(
        mface.Mface.DeletePersonRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeletePersonMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids that bindService passes to MethodHandlers and that invoke switches on. Each must be
   * distinct, and the switch needs a case for every id in use, since an id with no case ends in
   * the AssertionError.
   */
  private static final int METHODID_VERIFY = 0;
  private static final int METHODID_ADD_PERSON = 1;
  private static final int METHODID_UPDATE_PERSON_INFO = 2;
  private static final int METHODID_UPDATE_PERSON_EMBEDDINGS = 3;
  private static final int METHODID_GET_PERSON = 4;
  private static final int METHODID_DELETE_PERSON = 5;

  /**
   * One handler class serves every call; the id chosen in bindService, not the type parameters,
   * decides which override runs. It also implements the streaming method interfaces, so the same
   * class can be handed to any of the server call adapters.
   */
  public static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Service whose overrides receive the calls; all six handlers built in one bindService share
     * it.
     */
    public final MFaceImplBase serviceImpl;
    /**
     * Fixed for the handler's lifetime, so a handler always routes to the same override.
     */
    public final int methodId;

    public MethodHandlers(MFaceImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * The casts are unchecked; they hold because bindService pairs each id with the descriptor
     * whose marshallers produce exactly these request and response types. Pairing an id with the
     * wrong descriptor would surface as a ClassCastException at call time.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_VERIFY:
          serviceImpl.verify((mface.Mface.VerifyRequest) request,
              (io.grpc.stub.StreamObserver<mface.Mface.VerifyResponse>) responseObserver);
          break;
        case METHODID_ADD_PERSON:
          serviceImpl.addPerson((mface.Mface.AddPersonRequest) request,
              (io.grpc.stub.StreamObserver<mface.Mface.AddPersonResponse>) responseObserver);
          break;
        case METHODID_UPDATE_PERSON_INFO:
          serviceImpl.updatePersonInfo((mface.Mface.UpdatePersonInfoRequest) request,
              (io.grpc.stub.StreamObserver<mface.Mface.UpdatePersonInfoResponse>) responseObserver);
          break;
        case METHODID_UPDATE_PERSON_EMBEDDINGS:
          serviceImpl.updatePersonEmbeddings((mface.Mface.UpdatePersonEmbeddingsRequest) request,
              (io.grpc.stub.StreamObserver<mface.Mface.UpdatePersonEmbeddingsResponse>) responseObserver);
          break;
        case METHODID_GET_PERSON:
          serviceImpl.getPerson((mface.Mface.GetPersonRequest) request,
              (io.grpc.stub.StreamObserver<mface.Mface.GetPersonResponse>) responseObserver);
          break;
        case METHODID_DELETE_PERSON:
          serviceImpl.deletePerson((mface.Mface.DeletePersonRequest) request,
              (io.grpc.stub.StreamObserver<mface.Mface.DeletePersonResponse>) responseObserver);
          break;
        // Reached only when a handler was built with an id outside 0 to 5, e.g. new
        // MethodHandlers(impl, 6).
        default:
          throw new AssertionError();
      }
    }

    @java.lang.Override
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Only unary methods exist, so no streaming handler applies.
      throw new AssertionError();
    }
  }

}
