// Stands in for the retailer's back end behind its SOAP services (the real server can't be had):
// users, wallets, banks, slabs, recharges, transfers, payment requests, disputes and the ledger,
// kept in memory and seeded from seed.json. RetailerServer puts it on the wire.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

final class Retailer {

    /** An operation's answer: either a text result, or a node holding rows of fields. */
    static final class Reply {
        final String text;
        final String node;
        final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

        private Reply(String text, String node) {
            this.text = text;
            this.node = node;
        }
    }

    /** An unknown operation or a request without a needed parameter. */
    static final class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    // ---- seed.json ----
    static final class Seed {
        List<Role> roles;
        List<User> users;
        List<Bank> banks;
        List<Slab> slabs;
        Map<String, String> operators;
    }

    static final class Role {
        String id;
        String name;
        List<String> creates;
    }

    static final class User {
        String id, mobile, password, name, role, email;
        BigDecimal balance;
        boolean otp;
        String introducer, whiteLabel, admin;
        String slabId, modelType;
    }

    static final class Bank {
        String ID, BankName, AccountNo, UserID;
    }

    static final class Slab {
        String ID, Name, EntryBy, EntryDate, ModifyBy, ModifyDate, DeleteFlag, ModelType;
    }

    // ---- what the server records ----
    private static final class Recharge {
        String userId, tid, date, number, opId, opName;
        BigDecimal amount, balanceAfter;
        String disputeDate; // null until disputed
    }

    private static final class LedgerEntry {
        String userId, description, status;
        BigDecimal amount, balanceAfter;
    }

    private static final class FundReceipt {
        String userId, date, tid, from;
        BigDecimal amount;
    }

    private static final class PaymentRequest {
        String userId, uplineId, accountNo, transactionId, date;
        BigDecimal amount;
    }

    private static final class Sender {
        String userId, mobile, name;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Seed seed;
    private final List<Recharge> recharges = new ArrayList<Recharge>();
    private final List<LedgerEntry> ledger = new ArrayList<LedgerEntry>();
    private final List<FundReceipt> receipts = new ArrayList<FundReceipt>();
    private final List<PaymentRequest> paymentRequests = new ArrayList<PaymentRequest>();
    private final List<Recharge> disputes = new ArrayList<Recharge>(); // in the order marked
    private final List<Sender> senders = new ArrayList<Sender>();
    private final List<User> createdUsers = new ArrayList<User>();
    private final Map<String, String> otps = new HashMap<String, String>();
    private long nextTid = 1001;

    /** Fresh state from seed.json on the class path. */
    Retailer() throws IOException {
        InputStream in = Retailer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("stubserver/seed.json is not on the class path");
        }
        try {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } finally {
            in.close();
        }
    }

    // ---- read-only lookups for tests ----

    String balance(String mobile) {
        User user = userByMobile(mobile);
        return user == null ? null : money(user.balance);
    }

    String slabOf(String mobile) {
        User user = userByMobile(mobile);
        return user == null ? null : user.slabId;
    }

    String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    int recordCount(String kind) {
        if (kind.equals("recharge")) return recharges.size();
        if (kind.equals("dispute")) return disputes.size();
        if (kind.equals("ledger")) return ledger.size();
        if (kind.equals("transfer")) return receipts.size();
        if (kind.equals("payment")) return paymentRequests.size();
        if (kind.equals("user")) return createdUsers.size();
        if (kind.equals("sender")) return senders.size();
        throw new IllegalArgumentException("unknown kind " + kind);
    }

    // ---- operations ----

    /** Answers operation op of the app service (dmr false) or of the DMR service (dmr true). */
    Reply handle(boolean dmr, String op, Map<String, String> p) throws BadRequest {
        if (dmr) {
            if (op.equals("CreateSender")) return createSender(p);
            throw new BadRequest("Unknown operation " + op);
        }
        if (op.equals("HelloWorld")) return new Reply("Hello World", null);
        if (op.equals("Login")) return login(p);
        if (op.equals("BankDetail")) return bankDetail(p);
        if (op.equals("BalanceCheck")) return balanceCheck(p);
        if (op.equals("Recharge")) return recharge(p);
        if (op.equals("FundTransfer")) return fundTransfer(p);
        if (op.equals("PaymentRequest")) return paymentRequest(p);
        if (op.equals("MarkDispute")) return markDispute(p);
        if (op.equals("UserCreation")) return userCreation(p);
        if (op.equals("LastRechargeStatus")) return rechargeStatus(p, "RechargeStatus", false);
        if (op.equals("SpecificRechargeStatus")) return rechargeStatus(p, "SpecificRechargeStatus", true);
        if (op.equals("DisputeReport")) return disputeReport(p);
        if (op.equals("Ledger")) return ledgerReport(p);
        if (op.equals("FundReceiveStatus")) return fundReceiveStatus(p);
        if (op.equals("GetSlab")) return getSlab(p);
        throw new BadRequest("Unknown operation " + op);
    }

    private Reply login(Map<String, String> p) throws BadRequest {
        Reply reply = new Reply(null, "Login");
        User user = login(p, "UMobile", "Password");
        if (user == null) {
            reply.rows.add(row("STATUS", "0", "Role", "", "OTP", "", "RegRole", "", "RegUpline", ""));
            return reply;
        }
        String otp = user.otp ? newOtp(user.mobile) : "";
        reply.rows.add(row("STATUS", "1", "Role", user.role, "OTP", otp,
                "RegRole", regRole(user), "RegUpline", regUpline(user)));
        return reply;
    }

    private Reply bankDetail(Map<String, String> p) throws BadRequest {
        Reply reply = new Reply(null, "BankDetail");
        User user = login(p, "UMobile", "Password");
        if (user == null) {
            return refused(reply);
        }
        List<Bank> banks = new ArrayList<Bank>();
        for (Bank bank : seed.banks) {
            if (isUpline(user, bank.UserID)) {
                banks.add(bank);
            }
        }
        String regBank = gson.toJson(Collections.singletonMap("BankDetails", banks));
        reply.rows.add(row("Table", "", "STATUS", "1", "RegBank", regBank));
        return reply;
    }

    private Reply balanceCheck(Map<String, String> p) throws BadRequest {
        Reply reply = new Reply(null, "BalanceCheck");
        User user = login(p, "UMobile", "Password");
        reply.rows.add(row("STATUS", user == null ? "0" : money(user.balance)));
        return reply;
    }

    private Reply recharge(Map<String, String> p) throws BadRequest {
        User user = login(p, "UMobile", "Password");
        String number = param(p, "Mobile").trim();
        BigDecimal amount = amount(param(p, "Amount"));
        String opId = param(p, "OperatorID").trim();
        param(p, "STDCode"); // "<std>_<IMEI...>": required, but not used
        String opName = seed.operators.get(opId);
        String failure = null;
        if (user == null) {
            failure = "invalid login";
        } else if (number.isEmpty()) {
            failure = "no number to recharge";
        } else if (amount == null) {
            failure = "invalid amount";
        } else if (opName == null) {
            failure = "unknown operator " + opId;
        } else if (user.balance.compareTo(amount) < 0) {
            failure = "insufficient balance";
        }
        if (failure != null) {
            return status("Recharge", "Recharge FAILED: " + failure + "|" + (user == null ? "0" : money(user.balance)));
        }
        user.balance = user.balance.subtract(amount);
        Recharge r = new Recharge();
        r.userId = user.id;
        r.tid = newTid();
        r.date = now();
        r.number = number;
        r.opId = opId;
        r.opName = opName;
        r.amount = amount;
        r.balanceAfter = user.balance;
        recharges.add(r);
        addLedger(user, "Recharge of " + number + " (" + opName + "), TID " + r.tid, "DEBIT", amount);
        return status("Recharge", "Recharge SUCCESS, TID " + r.tid + "|" + money(user.balance));
    }

    private Reply fundTransfer(Map<String, String> p) throws BadRequest {
        User user = login(p, "UMobile", "Password");
        String to = param(p, "UserMobile").trim();
        String wallet = to.endsWith("_P") ? "prepaid" : to.endsWith("_U") ? "utility" : "";
        if (to.indexOf('_') >= 0) {
            to = to.substring(0, to.indexOf('_'));
        }
        BigDecimal amount = amount(param(p, "Amount"));
        User receiver = userByMobile(to);
        String failure = null;
        if (user == null) {
            failure = "invalid login";
        } else if (receiver == null) {
            failure = "no user with mobile " + to;
        } else if (receiver == user) {
            failure = "cannot transfer to yourself";
        } else if (amount == null) {
            failure = "invalid amount";
        } else if (user.balance.compareTo(amount) < 0) {
            failure = "insufficient balance";
        }
        if (failure != null) {
            return status("FundTransfer", "Fund transfer FAILED: " + failure + "|" + (user == null ? "0" : money(user.balance)));
        }
        String tid = newTid();
        user.balance = user.balance.subtract(amount);
        receiver.balance = receiver.balance.add(amount);
        FundReceipt receipt = new FundReceipt();
        receipt.userId = receiver.id;
        receipt.date = now();
        receipt.tid = tid;
        receipt.from = user.mobile;
        receipt.amount = amount;
        receipts.add(receipt);
        String kind = wallet.isEmpty() ? "" : " (" + wallet + ")";
        addLedger(user, "Fund transfer to " + receiver.mobile + kind + ", TID " + tid, "DEBIT", amount);
        addLedger(receiver, "Fund received from " + user.mobile + kind + ", TID " + tid, "CREDIT", amount);
        return status("FundTransfer", "Fund transfer SUCCESS, TID " + tid + ": " + money(amount)
                + " sent to " + receiver.mobile + "|" + money(user.balance));
    }

    private Reply paymentRequest(Map<String, String> p) throws BadRequest {
        User user = login(p, "UMobile", "Password");
        String uplineId = param(p, "UplineId").trim();
        String accountNo = param(p, "AccountNo").trim();
        BigDecimal amount = amount(param(p, "Amount"));
        String transactionId = param(p, "TransactionID").trim();
        String failure = null;
        if (user == null) {
            failure = "invalid login";
        } else if (!isUpline(user, uplineId)) {
            failure = "upline " + uplineId + " is not one of your uplines";
        } else if (amount == null) {
            failure = "invalid amount";
        } else if (transactionId.isEmpty()) {
            failure = "no transaction number";
        } else {
            for (PaymentRequest earlier : paymentRequests) {
                if (earlier.userId.equals(user.id) && earlier.transactionId.equals(transactionId)) {
                    failure = "transaction number " + transactionId + " was already sent";
                }
            }
        }
        if (failure != null) {
            return status("PaymentRequest", "Payment request FAILED: " + failure);
        }
        PaymentRequest request = new PaymentRequest();
        request.userId = user.id;
        request.uplineId = uplineId;
        request.accountNo = accountNo;
        request.amount = amount;
        request.transactionId = transactionId;
        request.date = now();
        paymentRequests.add(request);
        return status("PaymentRequest", "Payment request SUCCESS: " + money(amount) + " to "
                + userById(uplineId).name + " sent for approval");
    }

    private Reply markDispute(Map<String, String> p) throws BadRequest {
        User user = login(p, "UMobile", "Password");
        String tid = param(p, "TransactionID").trim();
        if (user == null) {
            return status("Dispute", "Dispute FAILED: invalid login");
        }
        for (Recharge r : recharges) {
            if (r.userId.equals(user.id) && r.tid.equals(tid)) {
                if (r.disputeDate != null) {
                    return status("Dispute", "Dispute FAILED: TID " + tid + " is already disputed");
                }
                r.disputeDate = now();
                disputes.add(r);
                return status("Dispute", "Dispute SUCCESS: refund requested for TID " + tid);
            }
        }
        return status("Dispute", "Dispute FAILED: no recharge with TID " + tid);
    }

    private Reply userCreation(Map<String, String> p) throws BadRequest {
        User creator = login(p, "LoginMobileNo", "Loginpassword");
        String roleId = param(p, "Role").trim();
        String name = param(p, "name").trim();
        String email = param(p, "Email").trim();
        String mobile = param(p, "MobileNo").trim();
        String slabId = param(p, "SlabId").trim();
        String modelType = param(p, "ModelType").trim();
        String failure = null;
        if (creator == null) {
            failure = "invalid login";
        } else if (!role(creator.role).creates.contains(roleId)) {
            failure = "you may not create users of role " + roleId;
        } else if (name.isEmpty()) {
            failure = "no name";
        } else if (!email.contains("@")) {
            failure = "invalid email";
        } else if (!mobile.matches("\\d{10}")) {
            failure = "the mobile number must have 10 digits";
        } else if (userByMobile(mobile) != null) {
            failure = "mobile " + mobile + " is already registered";
        } else if (!slabId.equals("-1") && slab(slabId) == null) {
            failure = "unknown slab " + slabId;
        }
        if (failure != null) {
            return status("UserCreation", "User creation FAILED: " + failure);
        }
        User user = new User();
        user.id = String.valueOf(seed.users.size() + 1);
        user.mobile = mobile;
        user.password = mobile.substring(4);
        user.name = name;
        user.email = email;
        user.role = roleId;
        user.balance = BigDecimal.ZERO;
        user.introducer = creator.id;
        user.whiteLabel = creator.role.equals("2") ? creator.id : creator.whiteLabel;
        user.admin = creator.role.equals("1") ? creator.id : creator.admin;
        user.slabId = slabId;
        user.modelType = modelType;
        seed.users.add(user);
        createdUsers.add(user);
        return status("UserCreation", "User created: " + role(roleId).name + " " + name + ", login "
                + mobile + ", password " + user.password);
    }

    private Reply rechargeStatus(Map<String, String> p, String node, boolean specific) throws BadRequest {
        User user = login(p, "UMobile", "Password");
        String number = specific ? param(p, "RechargeMobile").trim() : null;
        Reply reply = new Reply(null, node);
        if (user == null) {
            return refused(reply);
        }
        for (int i = recharges.size() - 1; i >= 0; i--) {
            Recharge r = recharges.get(i);
            if (r.userId.equals(user.id) && (number == null || r.number.equals(number))) {
                reply.rows.add(row("Table", "", "RDATE", r.date, "TID", r.tid, "RECHARGENO", r.number,
                        "AMOUNT", money(r.amount), "BALAMT", money(r.balanceAfter), "OPID", r.opId,
                        "STATUS", "SUCCESS", "OPNAME", r.opName));
            }
        }
        return reply;
    }

    private Reply disputeReport(Map<String, String> p) throws BadRequest {
        User user = login(p, "UMobile", "Password");
        Reply reply = new Reply(null, "DisputeStatus");
        if (user == null) {
            return refused(reply);
        }
        for (int i = disputes.size() - 1; i >= 0; i--) {
            Recharge r = disputes.get(i);
            if (r.userId.equals(user.id)) {
                reply.rows.add(row("Table", "", "RDATE", r.date, "TID", r.tid, "RECHARGENO", r.number,
                        "AMOUNT", money(r.amount), "REFUNDREQUEST", r.disputeDate,
                        "REMARK", "Refund requested", "STATUS", "PENDING"));
            }
        }
        return reply;
    }

    private Reply ledgerReport(Map<String, String> p) throws BadRequest {
        User user = login(p, "UMobile", "Password");
        Reply reply = new Reply(null, "Ledger");
        if (user == null) {
            return refused(reply);
        }
        for (int i = ledger.size() - 1; i >= 0; i--) {
            LedgerEntry e = ledger.get(i);
            if (e.userId.equals(user.id)) {
                reply.rows.add(row("Table", "", "DESCRIPTION", e.description, "STATUS", e.status,
                        "AMOUNT", money(e.amount), "BALANCEAMOUNT", money(e.balanceAfter)));
            }
        }
        return reply;
    }

    private Reply fundReceiveStatus(Map<String, String> p) throws BadRequest {
        User user = login(p, "UMobile", "Password");
        Reply reply = new Reply(null, "FundReceiveStatus");
        if (user == null) {
            return refused(reply);
        }
        for (int i = receipts.size() - 1; i >= 0; i--) {
            FundReceipt f = receipts.get(i);
            if (f.userId.equals(user.id)) {
                reply.rows.add(row("Table", "", "FDATE", f.date, "TID", f.tid, "FROM", f.from,
                        "AMOUNT", money(f.amount)));
            }
        }
        return reply;
    }

    private Reply getSlab(Map<String, String> p) throws BadRequest {
        Reply reply = new Reply(null, "slabname");
        if (userByMobile(afterUnderscore(param(p, "mobile"))) != null) {
            for (Slab s : seed.slabs) {
                reply.rows.add(row("Table", "", "ID", s.ID, "Name", s.Name, "EntryBy", s.EntryBy,
                        "EntryDate", s.EntryDate, "ModifyBy", s.ModifyBy, "ModifyDate", s.ModifyDate,
                        "DeleteFlag", s.DeleteFlag, "ModelType", s.ModelType));
            }
        }
        return reply;
    }

    private Reply createSender(Map<String, String> p) throws BadRequest {
        String senderMobile = param(p, "SenderMobileNo").trim();
        String senderName = param(p, "SenderName").trim();
        User user = login(p, "UMobileNo", "Password");
        Reply reply = new Reply(null, "DMR");
        String failure = user == null ? "invalid login"
                : !senderMobile.matches("\\d{10}") ? "the sender mobile must have 10 digits" : null;
        if (failure != null) {
            reply.rows.add(row("RESPONSESTATUS", "0", "Status", failure, "Role", "", "OTP", "", "RegRole", ""));
            return reply;
        }
        String status = "Sender already registered";
        if (sender(senderMobile) == null) {
            Sender sender = new Sender();
            sender.userId = user.id;
            sender.mobile = senderMobile;
            sender.name = senderName;
            senders.add(sender);
            status = "Sender created";
        }
        reply.rows.add(row("RESPONSESTATUS", "1", "Status", status, "Role", user.role,
                "OTP", newOtp(senderMobile), "RegRole", regRole(user)));
        return reply;
    }

    // ---- helpers ----

    /** The user whose mobile (the text after any "<prefix>_") and password match, else null. */
    private User login(Map<String, String> p, String mobileParam, String passwordParam) throws BadRequest {
        User user = userByMobile(afterUnderscore(param(p, mobileParam)));
        String password = param(p, passwordParam);
        return user != null && user.password.equals(password) ? user : null;
    }

    private static String param(Map<String, String> p, String name) throws BadRequest {
        String value = p.get(name);
        if (value == null) {
            throw new BadRequest("Missing parameter " + name);
        }
        return value;
    }

    private static String afterUnderscore(String s) {
        return s.substring(s.lastIndexOf('_') + 1).trim();
    }

    /** A positive amount with at most 2 decimals, else null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 && amount.stripTrailingZeros().scale() <= 2 ? amount : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String newTid() {
        return String.valueOf(nextTid++);
    }

    private String newOtp(String mobile) {
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(mobile, otp);
        return otp;
    }

    private void addLedger(User user, String description, String status, BigDecimal amount) {
        LedgerEntry e = new LedgerEntry();
        e.userId = user.id;
        e.description = description;
        e.status = status;
        e.amount = amount;
        e.balanceAfter = user.balance;
        ledger.add(e);
    }

    /** {"roles":[{"RoleID":"4","Role":"Retailer"}]} of the roles the user may create, or "0". */
    private String regRole(User user) {
        List<Map<String, String>> roles = new ArrayList<Map<String, String>>();
        for (String id : role(user.role).creates) {
            roles.add(row("RoleID", id, "Role", role(id).name));
        }
        return roles.isEmpty() ? "0" : gson.toJson(Collections.singletonMap("roles", roles));
    }

    /** {"Upline":[{"Introducer":"3","WhiteLabel":"2","Admin":"1"}]}, "0" for no such upline. */
    private String regUpline(User user) {
        Map<String, String> upline = row("Introducer", user.introducer, "WhiteLabel", user.whiteLabel,
                "Admin", user.admin);
        return gson.toJson(Collections.singletonMap("Upline", Collections.singletonList(upline)));
    }

    private static boolean isUpline(User user, String id) {
        return !id.equals("0") && (id.equals(user.introducer) || id.equals(user.whiteLabel) || id.equals(user.admin));
    }

    private static Reply status(String node, String message) {
        Reply reply = new Reply(null, node);
        reply.rows.add(row("STATUS", message));
        return reply;
    }

    /** The refusal of a list operation: one row with STATUS "-1". */
    private static Reply refused(Reply reply) {
        reply.rows.add(row("Table", "", "STATUS", "-1"));
        return reply;
    }

    private static Map<String, String> row(String... namesAndValues) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    private User userByMobile(String mobile) {
        for (User user : seed.users) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private User userById(String id) {
        for (User user : seed.users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    private Role role(String id) {
        for (Role role : seed.roles) {
            if (role.id.equals(id)) {
                return role;
            }
        }
        throw new IllegalStateException("unknown role " + id);
    }

    private Slab slab(String id) {
        for (Slab slab : seed.slabs) {
            if (slab.ID.equals(id)) {
                return slab;
            }
        }
        return null;
    }

    private Sender sender(String mobile) {
        for (Sender sender : senders) {
            if (sender.mobile.equals(mobile)) {
                return sender;
            }
        }
        return null;
    }
}
