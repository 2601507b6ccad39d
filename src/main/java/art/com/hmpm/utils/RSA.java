/*
 * Wraps JCA RSA operations that exchange keys, ciphertext and signatures as Base64 strings through
 * Base64Util. Keys are parsed from Base64 X.509 public or PKCS#8 private encodings and passed to
 * the encrypt, decrypt, sign and verify methods. Encryption and decryption go through sub, which
 * splits data into blocks sized for a 1024-bit key with PKCS#1 padding, since one RSA operation
 * handles a single block. sign/verify work on the raw data, while
 * signWithSHA256/verifySignWithSHA256 sign a SHA-256 digest of it, so a signature from one pair
 * verifies only with the same pair.
 */
package art.com.hmpm.utils;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA {
    /**
     * 算法
     */
    private static final String KEY_ALGORITHM = "RSA";
    /**
     * 密钥长度
     */
    private static final int KEY_SIZE = 1024;
    /**
     * 算法
     */
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
    /**
     * 加密Key名称
     */
    private static final String ENCRYPT = "encrypt";
    /**
     * 解密Key名称
     */
    private static final String DECRYPT = "decrypt";
    /**
     * 签名算法名称SHA256
     */
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    /**
     * Same algorithm name as SIGNATURE_ALGORITHM; the digest-then-sign methods use this constant.
     */
    public static final String SIGNATURE_ALGORITHM_SHA = "SHA256withRSA";


    private static String ENCODE_ALGORITHM = "SHA-256";//信息摘要算法
    /**这两个参数根据RSA生成的密钥对长度计算出来的*/
    private static final int MAX_ENCRYPT_BLOCK = KEY_SIZE / 8 - 11;// RSA最大加密明文大小
    private static final int MAX_DECRYPT_BLOCK = KEY_SIZE / 8;// RSA最大解密密文大小



    /**
     * 取得公钥
     *
     * @throws Exception
     */
    public static PublicKey getPublicKey(String pubKey)
            throws Exception {
        // Expects Base64 of a DER X.509 SubjectPublicKeyInfo; the result feeds verify and
        // encryptByPublicKey.
        byte[] publicBytes = Base64Util.decode(pubKey);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * 取得私钥
     *
     * @return
     * @throws Exception
     */
    public static PrivateKey getPrivateKey(String priKey)
            throws Exception {
        byte[] privateBytes =  Base64Util.decode(priKey);
        // Expects PKCS#8 DER bytes; a malformed key surfaces as an exception to the caller.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * 使用私钥进行解密
     */
    public static String decryptByPrivateKey(String encryData, PrivateKey privateKey) throws Exception {
        byte[] encryptedData = decryptBASE64(encryData);

        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The ciphertext must be a whole number of 128-byte blocks; the plaintext bytes become a
        // String in the platform default charset.
        return new String(sub(encryptedData,cipher, DECRYPT));
    }


    /**
     *分段加密/解密
     * 得分最大加密/解密数（byte[]长度 ）values.length-downCount
     * 获取加密或解密对象
     * 用新的byte[]块 接收加密后的 字节数组
     * 把块 写入到字节流中
     * 块计数++
     * 循环继续加密或解密
     * 每次加密或解密后，字节流向后挪动maxDoCount
     * result = 所有字节流 .toByteArray字节数组
     */
    private static byte[] sub(byte[] datas,Cipher cipher,String mode) throws Exception {
        int maxDoCount = 0;
        // Any mode other than ENCRYPT gets the decryption block size.
        if(ENCRYPT.equals(mode)){
            maxDoCount = MAX_ENCRYPT_BLOCK;
        }else {
            maxDoCount = MAX_DECRYPT_BLOCK;
        }
        //  获取原文 按字节读取的最大长度
        int maxDownCount = datas.length;
        // 当前遍历游标
        int index = 0;
        // 已处理的块数
        int count = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Trace for 300 bytes encrypted: chunks of 117, 117 and 66 bytes each become 128 bytes,
        // giving 384 bytes; decrypting those 384 bytes takes three 128-byte chunks. doFinal resets
        // the cipher after each block, so the same instance can be reused. Empty input skips the
        // loop and returns an empty array.
        while (maxDownCount-index > 0){
            byte[] bufs ;
            if(maxDownCount-index>maxDoCount){
                bufs = cipher.doFinal(datas, index, maxDoCount);
            }else {
                bufs = cipher.doFinal(datas, index, (maxDownCount-index));
            }
            bos.write(bufs,0,bufs.length);
            count++;
            // index advances by whole block sizes, so every chunk except the last has exactly
            // maxDoCount bytes.
            index = count*maxDoCount;

        }
        byte[] result = bos.toByteArray();
        bos.close();

        return result;
    }

    /**
     * 用私钥对信息生成数字签名
     *
     * @param data       加密数据
     * @param privateKey 私钥
     * @return
     * @throws Exception
     */
    public static String sign(byte[] data, PrivateKey privateKey)
            throws Exception {
        // 用私钥对信息生成数字签名
        Signature signature = Signature
                .getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        signature.update(data);
        // The signature covers the raw bytes, hashed once inside SHA256withRSA, and is returned as
        // Base64.
        return encryptBASE64(signature.sign());
    }

    /**
     * 校验数字签名
     *
     * @param data      加密数据
     * @param publicKey 公钥
     * @param sign      数字签名
     * @return 校验成功返回true 失败返回false
     * @throws Exception
     */
    public static boolean verify(byte[] data, PublicKey publicKey, String sign)
            throws Exception {
        // 用公钥校验数字签名
        Signature signature = Signature
                .getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicKey);
        signature.update(data);
        // The Base64 signature is decoded before checking; a signature that does not match returns
        // false.
        return signature.verify(decryptBASE64(sign));
    }
    /**
     * 使用私钥加密
     * @param data 被加密的数据
     * @param privateKey 加密私钥
     * @return
     * @throws Exception
     */
    public static String encryptByPrivateKey(byte[] data, PrivateKey privateKey)
            throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        // Data encrypted with the private key is decrypted with the matching public key; the
        // output is Base64 of all blocks joined.
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);

        return Base64Util.encode(sub(data,cipher, ENCRYPT));
    }

    public static String encryptByPublicKey(String data, PublicKey publicKey)
            throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Uses the platform default charset, so the decrypting side must decode with the same one.
        byte[] srcBytes = data.getBytes();
        byte [] subs = sub(srcBytes, cipher, ENCRYPT);
        String str = new String(subs);
        return Base64Util.encode(subs);
    }
    /**
     * BASE64解密
     *
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] decryptBASE64(String key) throws Exception {
        return Base64Util.decode(key);
    }

    /**
     * BASE64加密
     *
     */
    public static String encryptBASE64(byte[] key) throws Exception {
        return Base64Util.encode(key);
    }

    /**
     * 消息摘要+数字签名
     * 使用sha-256进行消息摘要，处理之后再执行RSA
     */
    public static String signWithSHA256(byte[] data, PrivateKey privateKey) throws Exception {
        byte[] digest = null;
        try {
            //消息摘要数据
            MessageDigest md = MessageDigest.getInstance(ENCODE_ALGORITHM);
            md.update(data);
            digest = md.digest();
            // Prints the intermediate digest to standard output as Base64.
            System.out.println("SHA-256编码后-----》"+encryptBASE64(digest));
            // 用私钥对信息生成数字签名
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM_SHA);
            signature.initSign(privateKey);
            signature.update(digest);
            digest = signature.sign();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw e;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            throw e;
        } catch (SignatureException e) {
            e.printStackTrace();
            throw e;
        }
        return encryptBASE64(digest);
    }

    /**
     * 消息摘要+验签
     * 验证签名前,先计算服务器返回的数据的消息摘要
     * @param data 消息摘要的数据（服务器返回的数据）
     * @param publicKey
     * @param sign  含有签名的数据（服务器返回的数据）
     * @return
     */
    public static boolean verifySignWithSHA256(String data,PublicKey publicKey,String sign){
        boolean bool = false;
        try {
            //消息摘要数据
            MessageDigest md = MessageDigest.getInstance(ENCODE_ALGORITHM);
            md.update(data.getBytes());
            byte[] digest = md.digest();
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM_SHA);
            signature.initVerify(publicKey);
            signature.update(digest);
            bool = signature.verify(decryptBASE64(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }


}
